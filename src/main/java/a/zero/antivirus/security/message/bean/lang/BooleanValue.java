/*
 * Three-state flag letting a condition be TRUE, FALSE or unset.
 */
package a.zero.antivirus.security.message.bean.lang;

public enum BooleanValue {
    TRUE,
    FALSE,
    EMPTY // 不在servermessage中的服务端值中
}
