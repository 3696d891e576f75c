/*
 * Carries no data; subscribers match on its type alone.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 标准化DH密钥交换模块完成密钥交换事件
 *
 */

public class OnDHExchangeFinishEvent {

    public OnDHExchangeFinishEvent() {
    }
}
