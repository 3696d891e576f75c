/*
 * Builds the body of a dismissible dialog about ignoring browser or search history. newInstance
 * stores the browser flag before any content exists, and onContentCreated later reads it to pick
 * the body text. The same method colors one phrase of the hint red and registers the dialog itself
 * as click listener for both buttons.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.CommonDialog;
import a.zero.antivirus.security.function.scan.ScanResultActivity;
import a.zero.antivirus.security.util.V;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PrivacyIgnoreDialog extends CommonDialog {

    private boolean mIsBrowser;

    /**
     * The flag has to be set here, before content creation, because onContentCreated reads it; a
     * touch outside cancels the dialog.
     */
    public static PrivacyIgnoreDialog newInstance(boolean isBrowser) {
        CommonDialog.DialogParams params = new DialogParams();
        params.mCanceledOnTouchOutside = true;
        PrivacyIgnoreDialog dialog = new PrivacyIgnoreDialog();
        dialog.mIsBrowser = isBrowser;
        dialog.setParams(params);
        return dialog;
    }

    @Override
    protected View onContentCreated() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_ignore, null);

        //内容
        TextView tv_content = (TextView) V.f(view, R.id.tv_content);
        tv_content.setText(mIsBrowser ? R.string.privacy_history_dialog_browser_content : R.string.privacy_history_dialog_search_content);

        //加重提示
        TextView tv_hint = (TextView) V.f(view, R.id.tv_hint);
        String key = mContext.getString(R.string.privacy_history_dialog_hint2);
        // The highlighted phrase is the hint's format argument, and indexOf then finds it so the
        // red span covers exactly its characters; a 4-character phrase found at 10 is colored over
        // 10 to 14.
        String value = mContext.getString(R.string.privacy_history_dialog_hint, key);
        SpannableString spannableString = new SpannableString(value);
        int index = value.indexOf(key);
        spannableString.setSpan(new ForegroundColorSpan(ScanResultActivity.getColor(mContext, R.color.scan_result_red)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_hint.setText(spannableString);

        //按钮
        V.f(view, R.id.btn_dialog_left).setOnClickListener(this);
        V.f(view, R.id.btn_dialog_right).setOnClickListener(this);
        return view;
    }

}
