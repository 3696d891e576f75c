package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 处理最后一个病毒时发出，通知所有相关UI，做出相应改变
 *
 */
public class VirusAllResolvedEvent {

}
