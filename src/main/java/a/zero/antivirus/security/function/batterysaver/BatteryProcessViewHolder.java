/*
 * Holds the views of a boosting progress screen and fills them. The constructor finds the RAM
 * size, unit, app name, progress and tips views in the given content view. It then waits for the
 * first layout to place the RAM size block from the content height. The public setters update the
 * progress text's visibility and the RAM value.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.function.batterysaver.anim.SceneUtils;
import a.zero.antivirus.security.util.file.FileSizeFormatter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BatteryProcessViewHolder extends ViewHolder {

    private View mRamSizeLayout;
    private TextView mRamSizeView;
    private TextView mRamUnitView;
    public TextView mCurrentAppNameView;
    public TextView mProgressTextView;
    public TextView mTipsView;

    public BatteryProcessViewHolder(View contentView) {
        setContentView(contentView);
        mRamSizeLayout = findViewById(R.id.memory_boosting_process_ram_size_layout);
        mRamSizeView = (TextView) findViewById(R.id.memory_boosting_process_ram_size);
        mRamUnitView = (TextView) findViewById(R.id.memory_boosting_process_ram_unit);

        mCurrentAppNameView = (TextView) findViewById(R.id.memory_boosting_process_app_name);
        mProgressTextView = (TextView) findViewById(R.id.memory_boosting_process_progress);
        mTipsView = (TextView) findViewById(R.id.memory_boosting_process_tips);

        // Runs once after the first layout, when the content view's height is known, and removes
        // itself first so that setting layout params here does not run it again.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The RAM size block's parent must be a RelativeLayout, or this cast
                        // fails.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRamSizeLayout
                                .getLayoutParams();
                        // The top margin comes from SceneUtils.convertY applied to 628 and the
                        // measured content height.
                        params.topMargin = SceneUtils.convertY(628, getContentView().getHeight());
                        mRamSizeLayout.setLayoutParams(params);
                    }
                });
    }

    public void showInfoViews(boolean isShow) {
        // INVISIBLE keeps the view's space, so hiding the progress text does not shift the layout;
        // the other text views are not touched.
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        mProgressTextView.setVisibility(visibility);
    }

    /**
     * The number and its unit go into separate views, e.g. a size of 512 with unit MB sets "512"
     * and "MB".
     */
    public void updateRamView(FileSizeFormatter.FileSize ramSize) {
        mRamSizeView.setText(String.valueOf(ramSize.mSize));
        mRamUnitView.setText(ramSize.mUnit.toString());
    }
}
