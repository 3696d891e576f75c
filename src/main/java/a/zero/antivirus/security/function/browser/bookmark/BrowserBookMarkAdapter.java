/*
 * Backs the bookmark list with beans read from BrowserBookMarkDao. After deletes, or when asked,
 * it reloads the whole list from the database. mFlagShowSelected switches every row between normal
 * mode and selection mode. In selection mode each row shows a check image and a tap flips the
 * bean's selected flag. Each tap, in either mode, is posted on the global event bus as a
 * BookMarkItemClickEvent. selectAll and showSelected only change state, so the caller must refresh
 * the adapter to redraw the rows.
 */
package a.zero.antivirus.security.function.browser.bookmark;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.model.dao.BrowserBookMarkDao;
import a.zero.antivirus.security.util.imageloader.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 浏览器书签Adapter
 *
 */
public class BrowserBookMarkAdapter extends BaseAdapter {

    private Context mContext;
    private List<BookMarkBean> mDataList;
    private BrowserBookMarkDao mDao;
    private boolean mFlagShowSelected = false;

    public BrowserBookMarkAdapter(Context context) {
        super();
        mContext = context;
        mDao = LauncherModel.getInstance().getDataProvider().getBrowserBookMarkDao();
        mDataList = mDao.getAllBookmarks();
    }

    /**
     * Deletes every selected bean through the DAO, then reloads from the database. If anything was
     * deleted, selection mode is turned off. If nothing was selected, selection mode is turned on.
     * Returns whether any bookmark was deleted.
     */
    public boolean deleteSelected() {
        boolean flagDeleted = false;
        for (BookMarkBean bean : mDataList) {
            if (bean.isSelected()) {
                mDao.deleteBookMark(bean);
                flagDeleted = true;
            }
        }

        int size = mDataList.size();
        mFlagShowSelected = !flagDeleted;
        notifyDataChangedFromDB();
        return flagDeleted;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public List<BookMarkBean> getCurrentDataList() {
        return this.mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across reloads.
        return position;
    }

    public int getSelectedNum() {
        int selectNum = 0;
        for (BookMarkBean bean : mDataList) {
            if (bean.isSelected()) {
                selectNum++;
            }
        }
        return selectNum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View contentView;
        final BookMarkBean bean = mDataList.get(position);
        // A row is inflated and its child views cached in a ViewHolder tag only when no view is
        // offered for reuse. A recycled row reuses its tag.
        if (convertView == null) {
            // holder 初始化
            holder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_browser_bookmark, parent, false);
            holder.mIvIcon = (ImageView) contentView.findViewById(R.id.item_iv_browser_bookmark);
            holder.mTvTitle = (TextView) contentView.findViewById(R.id.item_tv_browser_title);
            holder.mTvUrl = (TextView) contentView.findViewById(R.id.item_tv_browser_url);
            holder.mBtnSelected = (ImageView) contentView.findViewById(R.id.item_iv_browser_selected);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }
        // The else branch always sets the built-in icon, so a recycled row cannot keep the
        // previous row's image.
        if (bean.getmIconAdd() != null && !bean.getmIconAdd().equals("key_browser_icon_default")) {
            ImageLoader.ImageLoaderBean imageLoaderBean = new ImageLoader.ImageLoaderBean(bean.getmIconAdd(), holder.mIvIcon);
            ImageLoader.getInstance(mContext).displayImage(imageLoaderBean);
        } else {
            holder.mIvIcon.setImageResource(R.drawable.icon_browser_bookmark_default);
        }
        holder.mTvTitle.setText(bean.getmTitle());
        holder.mTvUrl.setText(bean.getmUrl());
        if (mFlagShowSelected) {
            holder.mBtnSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnSelected.setVisibility(View.GONE);
        }
        if (bean.isSelected()) {
            holder.mBtnSelected.setImageResource(R.drawable.icon_browser_bookmark_item_selected);
        } else {
            holder.mBtnSelected.setImageResource(R.drawable.icon_browser_bookmark_item_noselected);
        }

        final ViewHolder finalHolder = holder;
        // Each bind installs a new listener that captures this row's position and bean. In
        // selection mode the tap flips the bean's flag and its check image in place, without a
        // full refresh, then posts true. Otherwise the tap only posts false with the URL.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlagShowSelected) {
                    if (bean.isSelected()) {
                        finalHolder.mBtnSelected.setImageResource(R.drawable.icon_browser_bookmark_item_noselected);
                        mDataList.get(position).setSelected(false);
                    } else {
                        finalHolder.mBtnSelected.setImageResource(R.drawable.icon_browser_bookmark_item_selected);
                        mDataList.get(position).setSelected(true);
                    }
                    MainApplication.getGlobalEventBus().post(new BookMarkItemClickEvent(true, position, bean.getmUrl()));
                } else {
                    MainApplication.getGlobalEventBus().post(new BookMarkItemClickEvent(false, position, bean.getmUrl()));
                }
            }
        });
        return contentView;
    }

    /**
     * Replaces the list with a fresh DAO query and redraws it. getCurrentDataList returns the new
     * list after this call.
     */
    public void notifyDataChangedFromDB() {
        mDataList = mDao.getAllBookmarks();
        notifyDataSetChanged();
    }

    /**
     * Only changes the beans. Visible rows keep their old check images until the adapter is
     * refreshed.
     */
    public void selectAll(boolean flag) {
        for (BookMarkBean bean : mDataList) {
            bean.setSelected(flag);
        }
    }

    /**
     * Does not redraw. The new mode applies to rows bound after the next refresh, including what a
     * tap on an existing row does.
     */
    public void showSelected(boolean mFlagShowSelected) {
        this.mFlagShowSelected = mFlagShowSelected;
    }

    class ViewHolder {
        ImageView mIvIcon;
        TextView mTvTitle, mTvUrl;
        ImageView mBtnSelected;
    }
}
