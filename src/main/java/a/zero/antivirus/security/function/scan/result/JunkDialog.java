/*
 * Shows junk found by the scan, split into ad junk and memory junk, and lets the user choose which
 * kinds to clean. Both checkboxes start checked, and mCheckCount tracks how many are checked. Each
 * toggle updates the count and switches the button between clean and skip. Callers query isClean,
 * isCleanAd and isCleanMemory, which read the checkboxes, so onContentCreated must have run first.
 */
package a.zero.antivirus.security.function.scan.result;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.CommonDialog;
import a.zero.antivirus.security.function.scan.result.bean.JunkBean;
import a.zero.antivirus.security.function.scan.result.view.GradientBgView;
import a.zero.antivirus.security.util.StringUtil;
import a.zero.antivirus.security.util.V;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class JunkDialog extends CommonDialog implements CompoundButton.OnCheckedChangeListener {
    private JunkBean mBean;
    /**
     * Starts at 2 because both checkboxes are checked in onContentCreated before their listener is
     * attached, so that initial check is never counted.
     */
    private int mCheckCount = 2;
    private TextView mCleanBtn;
    private CheckBox mAdJunkCb;
    private CheckBox mMemoryJunkCb;

    public static JunkDialog newInstance(JunkBean bean) {
        DialogParams params = new DialogParams();
        params.mCanceledOnTouchOutside = true;
        JunkDialog dialog = new JunkDialog();
        dialog.mBean = bean;
        dialog.setParams(params);
        return dialog;
    }

    /**
     * True while at least one checkbox is checked.
     */
    public boolean isClean() {
        return mCheckCount > 0;
    }

    public boolean isCleanAd() {
        return mAdJunkCb.isChecked();
    }

    public boolean isCleanMemory() {
        return mMemoryJunkCb.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Adds one per check and subtracts one per uncheck. Unchecking both gives 0, which turns
        // the button into a grey skip button; checking one again gives 1, which restores the clean
        // text and color.
        mCheckCount += b ? 1 : -1;
        mCleanBtn.setText(mCheckCount <= 0 ? R.string.scan_result_dialog_skip : R.string.scan_result_clean);
        mCleanBtn.setTextColor(
                mCheckCount <= 0 ?
                        mContext.getResources().getColor(R.color.scan_result_grey) :
                        mContext.getResources().getColor(R.color.scan_result_resolve));
    }

    @Override
    protected View onContentCreated() {
        View contentView = LayoutInflater.from(mContext).
                inflate(R.layout.scan_result_dialog_junk, null);
        GradientBgView titleBgView = V.f(contentView, R.id.bg_title);
        titleBgView.setDrawable(R.drawable.bg_suspicious_common);

        TextView title = V.f(contentView, R.id.tv_title);
        // The title shows the combined size of both kinds as one formatted value, while the rows
        // below show each size separately.
        title.setText(Formatter.formatFileSize(mContext, mBean.mMemorySize + mBean.mAdSize));

        Bitmap srcBm = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.home_icon_junkfiles_normal);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), srcBm);
        bitmapDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.SRC_ATOP));
        title.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);

        TextView adJunkTv = V.f(contentView, R.id.tv_ad_junk);
        adJunkTv.setText(StringUtil.readableFileSize(mBean.mAdSize));

        TextView memoryJunkTv = V.f(contentView, R.id.tv_memory_junk);
        memoryJunkTv.setText(StringUtil.readableFileSize(mBean.mMemorySize));

        mAdJunkCb = V.f(contentView, R.id.cb_ad_junk);
        // setChecked runs before setOnCheckedChangeListener so this initial state does not change
        // mCheckCount.
        mAdJunkCb.setChecked(true);
        mAdJunkCb.setOnCheckedChangeListener(this);

        mMemoryJunkCb = V.f(contentView, R.id.cb_memory_junk);
        mMemoryJunkCb.setChecked(true);
        mMemoryJunkCb.setOnCheckedChangeListener(this);

        mCleanBtn = V.f(contentView, R.id.btn_clean);
        // The clean button's click goes to the onClick inherited from CommonDialog, as the
        // dialog's other buttons do.
        mCleanBtn.setOnClickListener(this);
        return contentView;
    }
}
