/*
 * Shows a guide dialog with cancel and install buttons on a custom layout whose header gets a
 * rounded two-colour gradient. Only the single-argument constructor calls initViews; the other
 * constructors leave the layout and buttons unset. Callers register a listener and then call
 * showGuideWindow, which sizes the dialog to full width before showing it. A click on either
 * button reports to the listener and then dismisses.
 */
package a.zero.antivirus.security.home.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.util.DensityUtil;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GOSpeedGuideDialog extends BaseDialog implements View.OnClickListener {

    public static interface GOSpeedGuideDialogListener {
        public void onCancel();
        public void onInstall();
    }

    private RelativeLayout mContentView;
    private TextView mInstallTv;
    private TextView mCancelTv;

    
    private GOSpeedGuideDialogListener mGOSpeedGuideDialogListener;

    public GOSpeedGuideDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    public GOSpeedGuideDialog(Activity activity, int theme, boolean cancelable) {
        super(activity, theme, cancelable);
    }

    public GOSpeedGuideDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public GOSpeedGuideDialog(Activity activity) {
        super(activity);
        initViews(activity);
    }
    
    private void initViews(Activity activity){

        // Inflated with a null root and then set as the content, so the dialog supplies the layout
        // params.
        mContentView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.zero_speed_guide_pop_window, null);
        setContentView(mContentView);

        mCancelTv = (TextView) mContentView.findViewById(R.id.zero_speed_guide_pop_window_cancel_tv);
        mInstallTv = (TextView) mContentView.findViewById(R.id.zero_speed_guide_pop_window_install_tv);
        mCancelTv.setOnClickListener(this);
        mInstallTv.setOnClickListener(this);

        View view = mContentView.findViewById(R.id.zero_speed_guide_pop_window_up_bg);
        // Linear gradient running left to right between two opaque colours.
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF3DA82F,
                0xFF9FE34B});
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int dp6 = DensityUtil.dip2px(activity.getApplicationContext(), 6);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the two top corners are rounded by 6 dp, so the header stays square
        // where it meets the content below.
        mGradientDrawable.setCornerRadii(new float[] { dp6, dp6, dp6, dp6, 0, 0, 0, 0 });
        view.setBackgroundDrawable(mGradientDrawable);
    }

    public void setGOSpeedGuideDialogListener(GOSpeedGuideDialogListener listener){
        mGOSpeedGuideDialogListener = listener;
    }

    public void showGuideWindow(){
        // Full width and wrap height are set before show so the first layout already uses them.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    };

    /**
     * With no listener set, neither button does anything, not even dismiss.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==mCancelTv.getId()){
            if(mGOSpeedGuideDialogListener != null){
                mGOSpeedGuideDialogListener.onCancel();
                dismiss();
            }
        }else if(v.getId()==mInstallTv.getId()){
            if(mGOSpeedGuideDialogListener != null){
                mGOSpeedGuideDialogListener.onInstall();
                dismiss();
            }
        }
    }
}
