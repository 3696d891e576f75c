package a.zero.antivirus.security.function.boost.event;

/**
 * <br>类描述:数据源变更通知
 */
public class BoostContentListGroupBoxSelectEvent {    
}
