/*
 * Builds the content of a dialog that reports clipboard contents found by the scan. newInstance
 * attaches the ClipboardBean and the dialog parameters. CommonDialog later calls onContentCreated,
 * which puts the item count in the title, tints the clipboard icon white and adds one text row per
 * content string.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.CommonDialog;
import a.zero.antivirus.security.function.scan.ScanResultActivity;
import a.zero.antivirus.security.function.scan.result.bean.ClipboardBean;
import a.zero.antivirus.security.function.scan.result.view.GradientBgView;
import a.zero.antivirus.security.util.V;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ClipboardPrivacyDialog extends CommonDialog {

    private ClipboardBean mBean;

    /**
     * This is the only shown way to set mBean, which onContentCreated reads. The dialog also
     * closes on a touch outside it.
     */
    public static ClipboardPrivacyDialog newInstance(ClipboardBean clipboardBean) {
        DialogParams params = new DialogParams();
        params.mCanceledOnTouchOutside = true;
        ClipboardPrivacyDialog dialog =
                new ClipboardPrivacyDialog();
        dialog.mBean = clipboardBean;
        dialog.setParams(params);
        return dialog;
    }

    @Override
    protected View onContentCreated() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_clipboard_privacy, null);

        GradientBgView titleBgView = V.f(v, R.id.bg_title);
        titleBgView.setDrawable(R.drawable.bg_safe_common);

        TextView title = V.f(v, R.id.tv_title);
        // The size of mContents fills the title string's format argument, so mContents must not be
        // null here.
        title.setText(mContext.getString(R.string.scan_result_clipboard, mBean.mContents.size()));

        Bitmap srcBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_clipboard);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), srcBm);

        // SRC_ATOP paints white only over the icon's opaque pixels, so the icon keeps its shape on
        // the gradient title.
        bitmapDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        title.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);

        ViewGroup adContainer = V.f(v, R.id.ll_content);
        //add views
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (String content : mBean.mContents) {
            // Passing the container with attachToRoot false applies its layout params to the row
            // without adding it; addView below adds it. Each row shows up to three bold lines at
            // 18sp, cut off with an ellipsis.
            TextView textView = (TextView) inflater
                    .inflate(R.layout.scan_result_item_virus_summary, adContainer, false);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(content);
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(ScanResultActivity.getColor(mContext,
                    R.color.scan_result_black_light));

            adContainer.addView(textView);
        }

        // Both buttons send their clicks to the onClick this dialog inherits from CommonDialog.
        V.f(v, R.id.btn_dialog_left).setOnClickListener(this);
        V.f(v, R.id.btn_dialog_right).setOnClickListener(this);

        return v;
    }

}
