/*
 * Builds and configures dialog content from collected settings. DialogController ties one dialog
 * to its window and to a DialogHelper that owns the root view. The nested parameter class gathers
 * the content, texts, click listeners, images and visibilities keyed by view id, along with window
 * settings. Its apply method pushes all of them onto a controller in one pass. The controller
 * forwards view lookups to the helper, so setmDialogHelper must have been called before
 * getContentView or getViewById, or mDialogHelper is null.
 */
package a.zero.antivirus.security.home.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.ScreenUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogController {
    PowerfulDialog mPowerfulDialog;
    DialogHelper mDialogHelper;
    Window mWindow;

    public DialogController(PowerfulDialog dialog,Window window){
        mPowerfulDialog=dialog;
        mWindow=window;
    }
    /**
     * Only valid once setmDialogHelper has supplied a helper; before that the call throws
     * NullPointerException.
     */
    public View getContentView(){
        return mDialogHelper.getContentView();
    }

    public <T extends View> T getViewById(@IdRes int res) {
        return mDialogHelper.getViewById(res);
    }

    public void setmDialogHelper(DialogHelper mDialogHelper) {
        this.mDialogHelper = mDialogHelper;
    }


    /**
     * Settings are only stored here; nothing reaches the dialog or its window until apply runs.
     */
    public static class DialogParmas {

        DialogHelper dialogHelper;
        /**
         * Each array is keyed by view id, so putting the same id twice keeps only the last value.
         */
        SparseArray<CharSequence> charArrays;
        SparseArray<View.OnClickListener> clickArrays;
        SparseArray<Integer> iconArrays;
        SparseArray<Drawable> drawArrays;
        SparseArray<Integer> visblays;

        /**
         * Zero means no layout was given, and apply then falls back to contentView.
         */
        @LayoutRes
        int layoutResId = 0;
        View contentView;
        boolean cancelable;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnKeyListener onKeyListener;
        int bottomMargin;
        int topMargin;
        int leftMargin;
        int rightMargin;
        /**
         * Window gravity, used by apply; any Gravity flags, combinable with |.
         */
        int gravity=Gravity.CENTER;
        int dialogWidth;
        int dialogHeight;
        int themeResId;
        Context context;
        @StyleRes
        int animation;

        public DialogParmas(Context context, @StyleRes int themeResId) {
            bottomMargin=ScreenUtil.dip2px(this.context,0f);
            leftMargin=ScreenUtil.dip2px(this.context,0f);
            rightMargin=ScreenUtil.dip2px(this.context,0f);
            topMargin=ScreenUtil.dip2px(this.context,0f);


            // The size defaults to wrap content in both directions unless the builder overrides
            // it.
            dialogWidth=ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogHeight=ViewGroup.LayoutParams.WRAP_CONTENT;

            // The default animation is the bottom animation style, and the dialog is cancelable by
            // default.
            animation= R.style.DialogBottomAnim;
            cancelable=true;
            charArrays = new SparseArray<>();
            clickArrays = new SparseArray<>();
            iconArrays = new SparseArray<>();
            drawArrays=new SparseArray<>();
            visblays=new SparseArray<>();
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * A layout id takes precedence over a supplied view, so when both are set the view is
         * ignored. When neither is set, an IllegalArgumentException is thrown before anything is
         * applied.
         */
        public void apply(DialogController controller) {
            if (layoutResId != 0) {
                dialogHelper = new DialogHelper(context, layoutResId);
            } else if(contentView != null){
                dialogHelper = new DialogHelper(contentView);
            } else {
                throw new IllegalArgumentException("dialog布局不能为null,请设置setContentView方法");
            }
            controller.mPowerfulDialog.setContentView(dialogHelper.getContentView());
            // The inflated view is stored back so that the margin code below handles both layout
            // and view content the same way.
            contentView = dialogHelper.getContentView();
            //bottomMargin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            contentView.setLayoutParams(layoutParams);
            // One flag drives both back-key cancel and touch-outside cancel.
            controller.mPowerfulDialog.setCancelable(cancelable);
            controller.mPowerfulDialog.setCanceledOnTouchOutside(cancelable);
            controller.mPowerfulDialog.setOnCancelListener(onCancelListener);
            controller.mPowerfulDialog.setOnDismissListener(onDismissListener);
            controller.mPowerfulDialog.setOnKeyListener(onKeyListener);

            // Settings are applied in a fixed order: texts, clicks, icon resources, drawables,
            // then visibility. An id present in both iconArrays and drawArrays therefore ends up
            // showing the drawable.
            int i;
            for (i = 0; i < charArrays.size(); i++) {
                dialogHelper.setText(charArrays.keyAt(i), charArrays.valueAt(i));
            }
            for (i = 0; i < clickArrays.size(); i++) {
                dialogHelper.setOnClickListener(clickArrays.keyAt(i), clickArrays.valueAt(i));
            }
            for (i = 0; i < iconArrays.size(); i++) {
                dialogHelper.setImageResource(iconArrays.keyAt(i), iconArrays.valueAt(i));
            }
            for (i = 0; i < drawArrays.size(); i++) {
                dialogHelper.setImageDrawable(drawArrays.keyAt(i), drawArrays.valueAt(i));
            }
            for(i=0;i<visblays.size();i++)
            {
                dialogHelper.setStatus(visblays.keyAt(i),visblays.valueAt(i));
            }
            //设置部位
            controller.mWindow.setGravity(gravity);
            controller.mWindow.setWindowAnimations(animation);
            //设置宽高
            WindowManager.LayoutParams lp = controller.mWindow.getAttributes();
            lp.width=dialogWidth;
            lp.height=dialogHeight;
            controller.mWindow.setAttributes(lp);
        }
    }

}
