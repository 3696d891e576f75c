/*
 * Shows an auto-start risk card whose child views come from an inflated layout. onFinishInflate
 * fills the warning text from a string resource, tints the more icon grey and wires two buttons to
 * one OnIgnoreListener. The icon button opens a CardMenuPopup whose item forwards OnIgnore, and
 * the other button forwards OnAuthorization directly. The listener is set through
 * setIgnoreListener and dropped on detach, so callbacks only reach the host while the card is
 * attached.
 */
package a.zero.antivirus.security.function.scan.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.result.view.CardMenuPopup;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.V;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Auto-start vulnerability risk views
 */
public class AutoStartCardView extends LinearLayout {
    /**
     * Package-visible and null until setIgnoreListener runs; every click path checks it for null
     * before calling.
     */
    OnIgnoreListener        mListener;

    private QuickClickGuard mQuickClickGuard;

    /**
     * The ignore button click interface listener
     */
    public interface OnIgnoreListener {
        void OnIgnore();

        void OnAuthorization();
    }

    public AutoStartCardView(Context context) {
        this(context, null);
    }

    public AutoStartCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoStartCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mQuickClickGuard = new QuickClickGuard();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here stops the buttons and any open popup from calling the host after the card
        // leaves the window, and drops the view's reference to it.
        mListener = null;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        TextView content = (TextView) findViewById(R.id.tv_danger_content);
        if (content != null) {
            String type = getContext().getString(R.string.scan_result_auto_start_risk)
                    .replaceAll("\\n", "\n");
            // The resource is parsed as HTML, so markup in it renders as styled text.
            content.setText(Html.fromHtml(type));
        }
        ImageView btnIgnore = V.f(this, R.id.btn_ignore);
        Bitmap bmpOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more);
        BitmapDrawable bmdColor = new BitmapDrawable(getResources(), bmpOrigin);
        int originColor = ContextCompat.getColor(getContext(), R.color.scan_result_grey);
        // MULTIPLY scales each pixel of the icon by the grey, so opaque white pixels take on that
        // grey and transparent ones stay transparent.
        ColorFilter tintFilter = new PorterDuffColorFilter(originColor, PorterDuff.Mode.MULTIPLY);
        bmdColor.setColorFilter(tintFilter);
        btnIgnore.setImageDrawable(bmdColor);
        btnIgnore.setOnClickListener(v -> { // To reduce the call frequency
            // Returns early when the guard flags this tap as a quick repeat, so no popup is built
            // for it.
            if (mQuickClickGuard.isQuickClick(v)) {
                return;
            }
            // A new popup is built on each accepted tap, and only choosing its entry reaches the
            // listener.
            CardMenuPopup popup = new CardMenuPopup(getContext(), R.string.scan_result_ignore);
            popup.setListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnIgnore();
                    }
                }
            });
            popup.show(v);
        });
        Button btnOptimize = V.f(this, R.id.btn_uninstall);
        // Unlike the ignore button, this one has no quick-click guard, so each tap forwards
        // OnAuthorization.
        btnOptimize.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnAuthorization();
            }
        });
    }

    /**
     * Set-ignore listeners
     *
     * @param listener IgnoreListener
     */
    public void setIgnoreListener(OnIgnoreListener listener) {
        // Replaces any earlier listener, and passing null silences both callbacks.
        mListener = listener;
    }
}
