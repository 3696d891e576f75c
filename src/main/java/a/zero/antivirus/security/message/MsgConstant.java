/*
 * Holds the log tag under which message filter results are logged.
 */
package a.zero.antivirus.security.message;

/**
 * 消息常量
 */
public class MsgConstant {
    public static final String TAG = "Msg";
}
