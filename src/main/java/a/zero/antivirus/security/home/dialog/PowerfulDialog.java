/*
 * Extends Dialog with content configured through the nested Builder. The builder records every
 * setting in a DialogParmas. creat then constructs the dialog with the chosen theme, applies the
 * settings to the dialog's controller, and hands the resulting helper to the controller so
 * getContentView and getViewById work. The gravity constants mirror Gravity values for use with
 * stateWhere.
 */
package a.zero.antivirus.security.home.dialog;

import a.zero.antivirus.security.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class PowerfulDialog extends Dialog{

    /**
     * Plain copies of Gravity values meant for stateWhere, for example PowerfulDialog.BOTTOM.
     */
    public static int LEFT=Gravity.LEFT;
    public static int RIGHT=Gravity.RIGHT;
    public static int TOP=Gravity.TOP;
    public static int BOTTOM=Gravity.BOTTOM;
    public static int CENTER=Gravity.CENTER;
    public static int CENTER_HORIZONTAL=Gravity.CENTER_HORIZONTAL;
    public static int CENTER_VERTICAL=Gravity.CENTER_VERTICAL;


    private DialogController mController;
    private PowerfulDialog mPowerfulDialog;
    public PowerfulDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The controller captures the window here so that apply can later set its gravity,
        // animation and size.
        mController=new DialogController(this,getWindow());
    }

    /**
     * These lookups need a helper, which only creat installs. A dialog built directly through this
     * constructor has none, so these calls throw NullPointerException.
     */
    public View getContentView(){
        return mController.getContentView();
    }
    public  <T extends View> T getViewById(@IdRes int res){
        return this.mController.getViewById(res);
    }

    public void clear(){

    }
    private void setHelper(DialogHelper helper)
    {
        if(mController!=null) {
            this.mController.setmDialogHelper(helper);
        }
    }


    /**
     * Each setter stores one value in P and returns the builder, so calls chain and end with
     * creat.
     */
    public static class Builder
    {
        public DialogController.DialogParmas P;

        public Builder(Context context){
            // Uses the PowerfulDialog style as the default theme.
            this(context,R.style.PowerfulDialog);
        }

        public Builder(Context context,@StyleRes int resId)
        {
            P=new DialogController.DialogParmas(context,resId);
        }


        private PowerfulDialog create()
        {
            PowerfulDialog dialog=new PowerfulDialog(P.context,P.themeResId);
            // apply must come first because it creates P.dialogHelper. Swapping these two steps
            // would hand the controller a null helper.
            P.apply(dialog.mController);
            dialog.setHelper(P.dialogHelper);
            return dialog;
        }

        public PowerfulDialog creat() {
            return create();
        }

        /**
         * When both content setters are used, the layout id wins and the view is ignored.
         */
        public Builder setContentView(@LayoutRes int res) {
            P.layoutResId = res;
            return this;
        }

        public Builder setContentView(View contentView) {
            P.contentView = contentView;
            return this;
        }

        public Builder setText(@IdRes int viewID, CharSequence sequence) {
            P.charArrays.put(viewID, sequence);
            return this;
        }

        public Builder setOnClickListener(@IdRes int viewID, View.OnClickListener onClickListener) {
            P.clickArrays.put(viewID, onClickListener);
            return this;
        }

        public Builder setImageResource(@IdRes int viewID, @DrawableRes int res) {
            P.iconArrays.put(viewID, res);
            return this;
        }
        /**
         * Controls both back-key cancel and touch-outside cancel.
         */
        public Builder setCancleable(boolean cancleable){
            P.cancelable=cancleable;
            return this;
        }
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener){
            P.onCancelListener=listener;
            return this;
        }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener){
            P.onDismissListener=listener;
            return this;
        }
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener){
            P.onKeyListener=listener;
            return this;
        }
        /**
         * Only bottomMargin is read by apply; the other values are stored but never reach the
         * view.
         */
        public Builder setMargin(int left,int top,int right,int bottom){
            P.bottomMargin=bottom;
            P.leftMargin=left;
            P.topMargin=left;
            P.rightMargin=right;
            return this;
        }

        public Builder stateWhere(int gravity){
            P.gravity=gravity;
            return this;
        }

        public Builder setImageDrawable(@IdRes int viewID, Drawable drawable) {
            P.drawArrays.put(viewID, drawable);
            return this;
        }

        /**
         * Takes pixels or a ViewGroup.LayoutParams constant such as WRAP_CONTENT; the height keeps
         * its default.
         */
        public Builder setWidth(int width){
            P.dialogWidth=width;
            return this;
        }

        public Builder fullWidth(){
            P.dialogWidth= ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }
        public Builder fullHeight(){
            P.dialogHeight= ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * The value is passed straight to View.setVisibility, so it should be VISIBLE, INVISIBLE
         * or GONE.
         */
        public Builder setVisbilty(@IdRes int viewID, int visibl) {
            P.visblays.put(viewID, visibl);
            return this;
        }


        /**
         * Replaces the default bottom animation style applied to the window.
         */
        public Builder setAnimation(@StyleRes int res){
            P.animation=res;
            return this;
        }


        public Builder setWidthAndHeight(int width,int height){
            P.dialogWidth=width;
            P.dialogHeight=height;
            return this;
        }

    }
}
