/*
 * Builds a confirm dialog that guides the user toward app lock. It inflates its own layout into
 * the parent's main layout and sets button labels, colours and a fixed height. Confirming posts an
 * AppLockGuideDialogConfirmEvent carrying the caller's from value on the application-wide event
 * bus, so listeners elsewhere decide what happens next.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.AppLockGuideDialogConfirmEvent;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class AppLockGuideDialog extends ConfirmCommonDialog5 {
	/**
	 * Caller-supplied origin code, passed unchanged into the confirm event.
	 */
	private int mFrom;
	public AppLockGuideDialog(Activity activity, int from) {
		// Always passes false as flagDismissAuto to the parent.
		this(activity, false, from);
	}
	private AppLockGuideDialog(Activity activity, boolean flagDismissAuto, int from) {
		super(activity, flagDismissAuto);
		mFrom = from;
	}

	protected void initCustomLayout(RelativeLayout mainLayout){
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		inflater.inflate(R.layout.dialog_app_lock_guide_layout, mainLayout, true);
		setOkText(mActivity.getApplication().getString(R.string.app_lock_guide_ok_text));
		setCancelText(mActivity.getApplication().getString(R.string.common_cancel));
		setCancelTextColor(Color.parseColor("#aab2bd"));
		setOkTextColor(Color.parseColor("#38ccab"));
		
		// 300 dp is converted to pixels, so the height scales with screen density.
		setHeight(DrawUtil.dip2px(300));
		setOnConfirmDetailListener(new OnConfirmDetailListener() {
			@Override
			public void onConfirm() {
				MainApplication.getGlobalEventBus().post(new AppLockGuideDialogConfirmEvent(mFrom));
			}
			
			// Cancel adds no work here, while back press dismisses explicitly.
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onBackPress() {
				dismiss();
			}
		});
	}
	
}
