/*
 * Supplies the eight fixed shortcut cells on the browser start page, each with an icon, a title
 * and a target. A tap on a cell sends its URL to the web page screen, or opens bookmarks for the
 * first cell, whose target is a marker in place of a URL. Titles are resolved through the owning
 * fragment when the adapter is built, so the fragment must be attached by then.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 九宫格捷径
 */

public class WebShortcutsAdapter extends BaseAdapter {
    /**
     * Fixed list filled once by initData; its order is the grid order.
     */
    private List<ShortcutBean> mShortcutBeans = new ArrayList<>();
    private BaseFragment mActivity;

    /**
     * Public separator also used by BrowserMainFragment when it joins the domains for statistics.
     */
    public static final String DIVIDER = "#";
    private static final String BOOKMARKS = "bookmarks";
    private static final String  MAIN_PAGE_ENTRANCE_ORDER= "main_page_order";
    private SharedPreferencesManager mSP;

    public WebShortcutsAdapter(BaseFragment activity) {
        mActivity = activity;
        mSP = LauncherModel.getInstance().getSharedPreferencesManager();
        initData();
    }

    private void initData() {
        // BOOKMARKS is a marker in place of a URL; the click handler checks for it to open
        // bookmarks instead of a page.
        mShortcutBeans.add(new ShortcutBean(R.drawable.browser_bookmark_icon, R.string.bookmark_locker_title, BOOKMARKS));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_tencent, R.string.browser_main_qq_title, "https://www.qq.com"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_taobao, R.string.browser_main_taobao_title, "https://h5.m.taobao.com"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_toutiao, R.string.browser_main_toutiao_title, "https://m.toutiao.com/?W2atlF=1&W2atIF=1"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_haokan, R.string.browser_main_haokan_title,"https://haokan.baidu.com/?fr=pc_pz"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_souhu, R.string.browser_main_sohu_title,"https://m.sohu.com"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_weibo, R.string.browser_main_weibo_title, "https://m.weibo.cn"));
        mShortcutBeans.add(new ShortcutBean(R.drawable.img_page_hao123, R.string.browser_main_hao123_title, "http://m.hao123.com"));
    }

    @Override
    public int getCount() {
        return mShortcutBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mShortcutBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which works because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // New cells are inflated once and tagged with a holder; recycled cells reuse the holder,
        // so views are not looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity.getActivity()).inflate(R.layout.activity_browser_main_shortcut_grid_item, parent, false);
            vHolder = new ViewHolder();
            vHolder.mIcon = (ImageView) convertView.findViewById(R.id.shortcut_icon);
            vHolder.mTitle = (TextView) convertView.findViewById(R.id.shortcut_title);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        vHolder.mIcon.setImageResource(mShortcutBeans.get(position).mIconId);
        // The listener is set again on every bind, because a recycled cell may now stand for a
        // different position.
        vHolder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a position beyond the list, in which case the tap does nothing.
                if (mShortcutBeans != null && position < mShortcutBeans.size()) {
                    // Entry code 1 marks a grid shortcut, and browse_url carries the page to load.
                    if (!BOOKMARKS.equals(mShortcutBeans.get(position).mUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_enter", 1);
                        bundle.putString("browse_url", mShortcutBeans.get(position).mUrl);
                        mActivity.startFragment(BrowserWebFragment.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BOOKMARK_ENTRANCE_KEY", 1);
                        mActivity.startFragment(BrowserBookMarkFragment.class, bundle);
                    }
                }
            }
        });
        vHolder.mTitle.setText(mShortcutBeans.get(position).mTitle);
        return convertView;
    }

    private class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
    }

    private class ShortcutBean {
        private int mIconId;
        private int mIndex;
        private String mTitle;
        private String mUrl;

        ShortcutBean(int iconId, int titleId, String url) {
            mIconId = iconId;
            // The title string is resolved once here, so it reflects the locale at the time the
            // adapter is created.
            mTitle = mActivity.getString(titleId);
            mUrl = url;
        }
    }
}
