/*
 * Launch target for every entry code except ENTER_NOTIFICATION; all behaviour is inherited.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

public class  NotificationBoxActivity extends BaseNotificationBoxActivity {

}
