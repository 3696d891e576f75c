/*
 * Animates a twelve-cell grid of app icons with a sliding scan bar. setdefault fills the grid with
 * placeholders and starts the bar. setBatteryDataList splits package names into pages of eight and
 * starts ChangeIconRunnable, which every 270 ms reveals one more icon of the current page in eight
 * chosen cells, then moves to the next page and wraps around. The runnable rewrites mDataList in
 * place, and GridViewAdapter reads that same list on each notifyDataSetChanged. destoryView stops
 * both the animator and the runnable.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.DensityUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatterySaverAnalyzingView extends FrameLayout {
    /**
     * Cell count; only the positions in mShowIconIndexs ever show a real icon, the rest keep the
     * placeholder.
     */
    private static final int ICON_TOTAL = 12;
    private GridView mIconGridView;
    private ImageView mPhoneExternalImageView;
    private ImageView mBarImageView;
    private TextView mAnalyzingTextView;
    private ObjectAnimator mBarObjectAnimator;
    private GridViewAdapter mAdapter;
    private Handler mHandler = new Handler();
    private Context mContext;
    private List<String> mDataList = new ArrayList<String>();

    public BatterySaverAnalyzingView(Context context) {
        super(context);
        init(context);
    }

    public BatterySaverAnalyzingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void destoryView() {
        if (null != mBarObjectAnimator) {
            mBarObjectAnimator.cancel();
        }

        mHandler.removeCallbacks(mChangeIconRunnable);

        // After this the handler is null, so setBatteryDataList must not be called again on this
        // view.
        mHandler = null;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPhoneExternalImageView = (ImageView) findViewById(R.id.phone_external_background);
        mIconGridView = (GridView) findViewById(R.id.main_gridview);
        mBarImageView = (ImageView) findViewById(R.id.main_bar);
        mAnalyzingTextView = (TextView) findViewById(R.id.battery_saver_analyzing_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These margins are set after this measure has run; they take effect through the layout
        // pass that setLayoutParams requests.
        LayoutParams deviceParams = (LayoutParams) mPhoneExternalImageView
                .getLayoutParams();
        deviceParams.topMargin = (int) DensityUtil.getDisplayHeight(mContext,
                1959f, 360f);
        mPhoneExternalImageView.setLayoutParams(deviceParams);

        LayoutParams gridViewParams = (LayoutParams) mIconGridView
                .getLayoutParams();
        gridViewParams.topMargin = (int) DensityUtil.getDisplayHeight(mContext,
                1959f, 435f);
        mIconGridView.setLayoutParams(gridViewParams);

        LayoutParams txthParams = (LayoutParams) mAnalyzingTextView
                .getLayoutParams();
        txthParams.topMargin = (int) DensityUtil.getDisplayHeight(mContext,
                1959f, 1260f);
        mAnalyzingTextView.setLayoutParams(txthParams);

    }

    public void setAnalyzingText(int resId) {
        mAnalyzingTextView.setText(resId);
    }

    /**
     * Page number mapped to that page's package names, stored as subList views of the list given
     * to setBatteryDataList.
     */
    private Map<Integer, List<String>> mDataPageMap = new HashMap<Integer, List<String>>();
    /**
     * Grid cells that receive icons, in reveal order: eight of the twelve.
     */
    private int[] mShowIconIndexs = { 0, 2, 3, 5, 7, 8, 9, 11 };

    private int mShowIconIndexLen = mShowIconIndexs.length;

    public void setBatteryDataList(final List<String> list) {

        double size = list.size();

        // An empty list leaves every cell on the placeholder and never starts the runnable.
        if (size == 0) {
            return;
        }

        // Page count is ceil(size / 8), at least 1. Example: 20 packages give 3 pages holding
        // items 0–7, 8–15 and 16–19; 5 packages give one page of 5.
        double pageSize = 1;
        if (size >= mShowIconIndexLen) {
            pageSize = Math.ceil(size / (double) mShowIconIndexLen);
        }

        for (int index = 0; index < pageSize; index++) {
            if (mShowIconIndexLen * (index + 1) <= list.size()) {
                mDataPageMap.put(index, list.subList(mShowIconIndexLen * index, mShowIconIndexLen * (index + 1)));
            } else {
                mDataPageMap.put(index, list.subList(mShowIconIndexLen * index, list.size()));
            }
        }

        mChangeIconRunnable = new ChangeIconRunnable();
        // postAtTime takes an uptime in milliseconds, and 50 is already past, so the first run is
        // queued at once.
        mHandler.postAtTime(mChangeIconRunnable, 50);

    }

    /**
     * Must run before setBatteryDataList, which relies on mAdapter; the twelve empty strings make
     * every cell show the default background.
     */
    public void setdefault() {
        for (int index = 0; index < ICON_TOTAL; index++) {
            mDataList.add("");
        }

        mAdapter = new GridViewAdapter(mContext, mDataList);
        mIconGridView.setAdapter(mAdapter);
        // Posted so it runs after layout, when the grid's top and height are known. The bar then
        // loops from the grid top down to 80 px above its bottom, to 70 px above it, and back up,
        // every 2500 ms.
        mBarImageView.post(new Runnable() {

            @Override
            public void run() {
                mBarObjectAnimator = ObjectAnimator
                        .ofFloat(
                                mBarImageView,
                                "Y",
                                mIconGridView.getTop(),
                                mIconGridView.getTop()
                                        + mIconGridView.getHeight() - 80,
                                mIconGridView.getTop() + mIconGridView.getHeight() - 70,
                                mIconGridView.getTop())
                        .setDuration(2500);
                mBarObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);

                mBarObjectAnimator.start();
            }
        });
    }

    private ChangeIconRunnable mChangeIconRunnable;

    private class ChangeIconRunnable implements Runnable {
        private int mKey;
        private int mAccumulation;

        @Override
        public void run() {

            // mAccumulation is the number of cells filled this tick and runs 0 to 8; when it
            // reaches 9, the next page starts from empty.
            if (mAccumulation > mShowIconIndexLen) {
                mAccumulation = 0;
                mKey++;
            }

            mDataList.clear();

            // Each cell is added empty. If positionKey is among the first mAccumulation entries of
            // mShowIconIndexs, that just-added last entry is swapped for the page item at that
            // index. Example: at mAccumulation 3, cells 0, 2 and 3 get items 0, 1 and 2.
            for (int positionKey = 0; positionKey < ICON_TOTAL; positionKey++) {

                mDataList.add("");
                for (int index = 0; index < mAccumulation; index++) {

                    if (positionKey == mShowIconIndexs[index]
                            && mDataList.size() > positionKey) {
                        List<String> items = mDataPageMap.get(mKey);
                        // A last page with fewer than eight items leaves its remaining cells on
                        // the placeholder.
                        if (null != items && items.size() > index) {
                            mDataList.remove(positionKey);
                            mDataList.add(items.get(index));
                        }
                    }

                }
            }

            // Wraps to the first page after the last, so the pages cycle for as long as the
            // runnable keeps reposting.
            if (mKey >= mDataPageMap.size()) {
                mKey = 0;
            }

            mAdapter.notifyDataSetChanged();

            mAccumulation++;
            // Reposts itself; the only thing in this view that ends the cycle is the
            // removeCallbacks in destoryView.
            mHandler.postDelayed(this, 270);
        }
    }

    public class GridViewAdapter extends BaseAdapter {
        private Resources mRes = getResources();
        private Context mContext;
        private List<String> mListitem;

        public GridViewAdapter(Context context, List<String> listitem) {
            mContext = context;
            mListitem = listitem;
        }

        @Override
        public int getCount() {
            return mListitem.size();
        }

        @Override
        public Object getItem(int position) {
            return mListitem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.battery_saver_scan_item,
                                null);
            }
            ImageView mImageView = (ImageView) convertView
                    .findViewById(R.id.scaner_item_image);
            String res = mListitem.get(position);

            // The empty string marks a placeholder; any other value is a package name handed to
            // IconLoader.displayImage.
            if (!res.equals("")) {
                IconLoader.getInstance()
                        .displayImage(res, mImageView);
            } else {
                mImageView
                        .setImageResource(R.drawable.battery_saver_analyzing_icon_default_background);
            }

            return convertView;
        }
    }
}
