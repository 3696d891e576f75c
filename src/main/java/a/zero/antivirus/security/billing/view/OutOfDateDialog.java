/*
 * Builds a renewal-notice dialog on top of OutOfDateBaseDialog. initCustomLayout inflates a
 * two-message layout into the base content view, and initView, which both constructors run, sets
 * the title, both messages, the button labels, the colours and the height according to the type.
 * initView calls setMessage1Text and setMessage2Text, so mMessage1 and mMessage2 must already have
 * been assigned by initCustomLayout when the constructor body continues. The public setters let
 * callers restyle or replace either message after construction.
 */
package a.zero.antivirus.security.billing.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通知更新到期时间Dialog，分为即将过期和已过期两种情况<br/>
 */
public class OutOfDateDialog extends OutOfDateBaseDialog {
	
	/**
	 * Type values the constructors accept: TYPE_OUT_OF_DATA selects the already-expired strings
	 * and TYPE_WILL_OUT_OF_DATA the about-to-expire strings.
	 */
	public static final int TYPE_OUT_OF_DATA = 0;
	public static final int TYPE_WILL_OUT_OF_DATA = 1;
	
	protected ViewGroup mCustomLayout;
	
	protected TextView mMessage1;
	protected TextView mMessage2;
	
    public OutOfDateDialog(Activity activity, int type) {
    	super(activity);
        initView(type);
    }

    public OutOfDateDialog(Activity activity, boolean showCloseIcon, int type) {
        super(activity, showCloseIcon);
        initView(type);
    }
    
    private void initView(int type) {
        // The title colour is white and the OK text uses the apk_monitor_dialog_ok colour. The
        // height is read in pixels from a dimension resource.
        int topColor = MainApplication.getAppContext().getResources().getColor(android.R.color.white);
        int topTextColor = MainApplication.getAppContext().getResources().getColor(R.color.apk_monitor_dialog_ok);
        
        // These defaults equal the TYPE_OUT_OF_DATA strings, so any other type falls through the
        // default branch and still shows the expired wording. For example, type 5 gives the same
        // text as type 0.
        int message1ResId = R.string.billing_notice_dialog_out_date_msg1;
        int message2ResId = R.string.billing_notice_dialog_out_date_msg2;
        int height = MainApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.billing_out_of_date_dialog_height);
        switch (type) {
		case TYPE_OUT_OF_DATA:
			message1ResId = R.string.billing_notice_dialog_out_date_msg1;
			message2ResId = R.string.billing_notice_dialog_out_date_msg2;
			break;
		case TYPE_WILL_OUT_OF_DATA:
			message1ResId = R.string.billing_notice_dialog_will_out_date_msg1;
			message2ResId = R.string.billing_notice_dialog_will_out_date_msg2;
			break;
		default:
			break;
		}
        
        setHeight(height);
        setTitleText(R.string.billing_notice_dialog_title);
        setTitleTextColor(topColor);
        
        setMessage1Text(message1ResId);
        setMessage2Text(message2ResId);
        
        setOkText(R.string.billing_renew_now);
        setOkTextColor(topTextColor);
        setCancelText(R.string.billing_no_thanks);
    }

    @Override
    protected void initCustomLayout(RelativeLayout contentView) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Because attachToRoot is true, inflate returns contentView itself, and both message views
        // are looked up inside it.
        mCustomLayout = (ViewGroup) inflater.inflate(R.layout.dialog_confirm_style1_layout, contentView, true);

        mMessage1 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message1);
        mMessage2 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message2);
        // Message2 gets the detail colour here. initView does not change it, but setMessage2Color
        // can.
        mMessage2.setTextColor(MainApplication.getAppContext().getResources().getColor(R.color.common_dialog_detail));
    }

    /**
     * 设置message1的颜色
     * @param color
     */
    public void setMessage1Color(int color) {
    	mMessage1.setTextColor(color);
    }
    
    /**
     * 设置message1的内容
     * @param message1Text
     */
    public void setMessage1Text(String message1Text) {
    	mMessage1.setText(message1Text);
	}
    
    /**
     * 设置message1的可见状态
     * @param visibility
     */
    public void setMessage1Visibility(final int visibility) {
    	mMessage1.setVisibility(visibility);
    }
    
    /**
     * 设置message2的颜色
     * @param message2Color
     */
    public void setMessage2Color(int message2Color) {
		mMessage2.setTextColor(message2Color);
	}
    
    /**
     * 设置message2的内容
     * @param message2Text
     */
    public void setMessage2Text(String message2Text) {
		mMessage2.setText(message2Text);
	}

    /**
     * 设置message2的字号
     *
     * @param unit
     * @param size
     */
    public void setMessage2TextSize(int unit, float size) {
        mMessage2.setTextSize(unit, size);
    }

    /**
     * The resource-id overloads resolve the text through getString and then set it like the String
     * versions. initView uses these overloads.
     */
    public void setMessage1Text(int resId) {
    	mMessage1.setText(getString(resId));
    }
    
    public void setMessage2Text(int resId) {
    	mMessage2.setText(getString(resId));
    }
}
