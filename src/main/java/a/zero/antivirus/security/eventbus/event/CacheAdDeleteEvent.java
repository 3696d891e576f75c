package a.zero.antivirus.security.eventbus.event;

/**
 *
 * 有其他方释放了AdPlatform.getInstance(this)对象，其他缓存对象收到这个消息，
 * 然后判断所在activity是否处于焦点状态，是的话就重新new一个，否的话就置空。
 *
 *
 */

public class CacheAdDeleteEvent {

}
