/*
 * Launch target for ENTER_NOTIFICATION; all behaviour is inherited from the base activity.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

public class NotificationBoxExternalActivity extends BaseNotificationBoxActivity {

}
