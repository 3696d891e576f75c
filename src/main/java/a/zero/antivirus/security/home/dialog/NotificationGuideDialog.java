/*
 * Shows a guide dialog with one manage button and an animated guide view. Only the single-argument
 * constructor builds the views. showGuideWindow sizes the dialog to full width, shows it, and
 * posts the animation start with a 500 delay to the UI thread. dismiss cancels the animation
 * before closing. A button click records the choice, notifies the listener and dismisses.
 */
package a.zero.antivirus.security.home.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.function.notification.notificationbox.guide.NotificationBoxGuideAnimView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotificationGuideDialog extends BaseDialog implements View.OnClickListener {

    public static interface NotificationGuideDialogListener {
        public void onManageNow();
    }

    private RelativeLayout          mContentView;
    private TextView                mBtnTv;
    private NotificationBoxGuideAnimView mGuideAnimView;
    private NotificationGuideDialogListener mNotificationListener;
    /**
     * Set on a manage click, before dismiss runs, so that dismiss can tell how the dialog was
     * closed.
     */
    private boolean mIsClickManage = false;

    public NotificationGuideDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    public NotificationGuideDialog(Activity activity, int theme, boolean cancelable) {
        super(activity, theme, cancelable);
    }

    public NotificationGuideDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public NotificationGuideDialog(Activity activity) {
        super(activity);
        initViews(activity);
    }
    
    private void initViews(Activity activity){

        mContentView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.notification_box_guide_pop_window_layout, null);
        setContentView(mContentView);

        mBtnTv = (TextView) mContentView.findViewById(R.id.notification_box_guide_pop_window_btn);
        mGuideAnimView = (NotificationBoxGuideAnimView) mContentView.findViewById(R.id.notification_box_guide_pop_window_animview);
        mBtnTv.setOnClickListener(this);
        
    }

    public void setNotificationGuideDialogListener(NotificationGuideDialogListener listener){
        mNotificationListener = listener;
    }

    public void showGuideWindow(){
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
        // The null check covers dialogs built with a constructor that never calls initViews.
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mGuideAnimView != null){
                    mGuideAnimView.startGuideAnim();
                }
            }
        }, 500);
    }

    /**
     * The animation is cancelled on every dismissal path, whether by button or otherwise, so it
     * does not keep running after the window closes.
     */
    @Override
    public void dismiss() {
        if(mGuideAnimView != null){
            mGuideAnimView.cancelGuideAnim();
        }
        if(mIsClickManage){
            
        }

        super.dismiss();
    }

    /**
     * The listener must be set before the button can be clicked, because it is called without a
     * null check.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==mBtnTv.getId()){
            mIsClickManage = true;
            mNotificationListener.onManageNow();
            dismiss();
        }
    }
}
