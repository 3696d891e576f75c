/*
 * Shows the browser's bookmark list behind the app-lock password and lets the user add, select and
 * delete bookmarks or open one. When the view is created, it registers on the global event bus,
 * takes the bookmark DAO and runs the lock gate. An earlier unlock, a password-setup result or an
 * EnterBookmarkEvent from the locker service decides whether showRootView runs or the page closes.
 * Adapter rows report clicks as BookMarkItemClickEvent: a plain click opens BrowserWebFragment,
 * while a selection change refreshes the select-all icon. Back, the back button and every close
 * path go through closeBookMark, which unregisters from the bus before finishing.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.BrowserBookmarkAddDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.eventbus.event.ForgetPasswordActivityEvent;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.activity.InitializationPasswordActivity;
import a.zero.antivirus.security.function.applock.event.EnterBookmarkEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.dao.BrowserBookMarkDao;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;
import a.zero.antivirus.security.function.browser.bookmark.BookMarkBean;
import a.zero.antivirus.security.function.browser.bookmark.BookMarkItemClickEvent;
import a.zero.antivirus.security.function.browser.bookmark.BrowserBookMarkAdapter;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.CustomToast;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserBookMarkFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;

    private View mLyTitle; // 标题
    private View mBtnBack;
    private View mBtnAdd; // 添加
    private View mBtnDelete; // 删除
    private View mBtnSelectAll; // 编辑模式下全选
    private ImageView mIvSelectedAll;
    private View mBtnConfirmCancel; // 取消
    private View mBtnConfirmDelete; // 删除
    private LinearLayout mLyUpdate; // 编辑模式时显示的按钮group

    private TextView mTvEmpty; // 无数据提示
    private ListView mListView;

    private BrowserBookMarkAdapter mAdapter;
    private BrowserBookMarkDao mDao;
    /**
     * Mirrors whether every row is selected; updateBtnSelectAll recomputes it from the adapter
     * after each change, so the toggle in onClick is only a request.
     */
    private boolean mFlagSelectall = false;

    public final static String BOOKMARK_ENTRANCE_KEY = "BOOKMARK_ENTRANCE_KEY";
    public final static int BOOKMARK_ENTRANCE_MAIN = 1; // 首页
    public final static int BOOKMARK_ENTRANCE_MENU = 2; // 菜单
    /**
     * Entry point passed in the arguments as BOOKMARK_ENTRANCE_MAIN or BOOKMARK_ENTRANCE_MENU; it
     * stays 0 when there are no arguments, and Bundle.getInt also gives 0 when the key is missing.
     */
    private int mEntrance = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
                             savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_browser_bookmark_layout, container, false);
        // Registered here and unregistered in closeBookMark, or in onDestroyView if the view goes
        // away without it.
        MainApplication.getGlobalEventBus().register(this);
        // The DAO must be set here because the add dialog checks for duplicates and inserts
        // through it.
        mDao = LauncherModel.getInstance().getDataProvider().getBrowserBookMarkDao();
        // The lock gate runs first and touches only mRootView, which is already inflated. initData
        // has to follow initView because it uses mListView, mBtnDelete and mTvEmpty.
        initLocker();
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mRootView.setOnClickListener(this);
        mLyTitle = mRootView.findViewById(R.id.ly_browser_bookmark_title);
        ((TextView) mLyTitle.findViewById(R.id.tv_browser_bookmark_title)).setText(R.string
                .browser_bookmark_title);
        ColorStatusBarUtil.appendStatusBarTopMargin(mLyTitle);
        mBtnBack = mRootView.findViewById(R.id.btn_browser_bookmark_back);
        mBtnBack.setOnClickListener(this);

        mIvSelectedAll = (ImageView) mRootView.findViewById(R.id.iv_browser_bookmark_selectall);
        mBtnAdd = mRootView.findViewById(R.id.btn_browser_bookmark_add);
        mBtnAdd.setOnClickListener(this);
        mBtnDelete = mRootView.findViewById(R.id.btn_browser_bookmark_delete);
        mBtnDelete.setOnClickListener(this);
        mBtnSelectAll = mRootView.findViewById(R.id.btn_browser_bookmark_selectall);
        mBtnSelectAll.setOnClickListener(this);
        mLyUpdate = (LinearLayout) mRootView.findViewById(R.id.ly_browser_bookmark_update);

        mListView = (ListView) mRootView.findViewById(R.id.lv_browser_bookmark);

        mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_browser_bookmark_empty);
        mTvEmpty.setText(R.string.browser_bookmark_tips_empty);
        mBtnConfirmCancel = mRootView.findViewById(R.id.btn_browser_bookmark_confirm_cancel);
        mBtnConfirmCancel.setOnClickListener(this);
        mBtnConfirmDelete = mRootView.findViewById(R.id.btn_browser_bookmark_confirm_delete);
        mBtnConfirmDelete.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEntrance = bundle.getInt(BOOKMARK_ENTRANCE_KEY);
        }
        mAdapter = new BrowserBookMarkAdapter(getContext());
        mListView.setAdapter(mAdapter);
        // Sets the first state of the delete button and the empty hint from the adapter's row
        // count.
        updateBtndelete();
    }

    private void initLocker() {
        if (AppLockerDataManager.getInstance().hasPassword()) {
            // This preference is persisted and only ever written true in this class. Once set,
            // later openings skip the lock whenever a password exists.
            if (LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_bookmark_unlock", false)) {
                Loger.i("SAFE_BROWSER", "设置过密码,本次已解锁过，直接进入");
                showRootView();
            } else {
                Loger.i("SAFE_BROWSER", "设置过密码,本次还未解锁，开始验证");
                // 需要加锁
                if (Machine.HAS_SDK_6) {
                    if (!checkOverLayPermission()) {
                        Toast.makeText(getContext(), getString(R.string.applock_per_dialog_desc), Toast
                                .LENGTH_LONG).show();
                        return;
                    }
                }
                // Locks a pseudo package name for bookmarks; the outcome arrives later as an
                // EnterBookmarkEvent, handled below.
                LockerServiceManager.getInstance().lockApp("a.zero.antivirus.security.bookmarks");
            }
        } else {
            Loger.i("SAFE_BROWSER", "没设置过密码，跳转设置页面");
            // No password exists yet, so the password setup screen is opened with request code 0.
            // The activity's home-exit flag stays true while that screen is in front and is reset
            // to false in onActivityResult.
            Intent intent = InitializationPasswordActivity.getEntranceIntent(getContext(), true);
            startActivityForResult(intent, 0);
            ((BrowserMainActivity)getActivity()).setIsHomeExit(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkOverLayPermission() {
        return AppLockPreActivity.checkOverLayPermission(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK carrying the password extra set to true unlocks; the extra set to false, or
        // any other result code, closes the page. A RESULT_OK without data or without the extra
        // does neither, but the home-exit flag is still reset.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("intent_extra_has_password")) {
                    if (data.getBooleanExtra("intent_extra_has_password", false)) {
                        Loger.i("SAFE_BROWSER", "设密码完成");
                        showRootView();
                        CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_unlock));
                        // Both flags are committed, so the next opening goes straight in through
                        // the unlocked branch of initLocker.
                        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_bookmark_unlock", true);
                        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(
                                "key_applock_has_in_bookmark", true);
                    } else {
                        Loger.i("SAFE_BROWSER", "设密码失败,关闭书签页");
                        closeBookMark();
                    }
                }
            }
        } else {
            Loger.i("SAFE_BROWSER", "设密码失败,关闭书签页");
            closeBookMark();
        }
        ((BrowserMainActivity)getActivity()).setIsHomeExit(false);
    }

    private void showRootView() {
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected boolean onBackPressed() {
        // The back press is always consumed; the page closes itself instead of letting the default
        // handling run.
        closeBookMark();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            closeBookMark();
        } else if (v == mBtnAdd) {
            showAddDialog();
        } else if (v == mBtnDelete) {
            // Enters edit mode by swapping the add and delete buttons for the confirm group and
            // the select-all button, and by making the adapter show selection marks.
            mLyUpdate.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mBtnSelectAll.setVisibility(View.VISIBLE);
            mAdapter.showSelected(true);
            mAdapter.notifyDataSetChanged();
            updateBtnSelectAll();
        } else if (v == mBtnSelectAll) {
            // Flips the requested state; the adapter then selects or clears every row.
            if (!mFlagSelectall) {
                mFlagSelectall = true;
            } else {
                mFlagSelectall = false;
            }
            mAdapter.selectAll(mFlagSelectall);
            mAdapter.notifyDataSetChanged();
            // Re-derives the flag from the adapter's counts, so the flag always matches what the
            // rows show.
            updateBtnSelectAll();
        } else if (v == mBtnConfirmCancel) {
            // Cancel leaves edit mode and clears every selection before the rows are redrawn.
            mLyUpdate.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnSelectAll.setVisibility(View.GONE);
            mAdapter.showSelected(false);
            mAdapter.selectAll(false);
            mAdapter.notifyDataSetChanged();
            updateBtndelete();
        } else if (v == mBtnConfirmDelete) {
            // deleteSelected returning false means nothing was removed; the page then shows a
            // toast and stays in edit mode. On success, updateBtndelete restores the delete
            // button, or the empty hint if no rows are left.
            if (mAdapter.deleteSelected()) {
                mLyUpdate.setVisibility(View.GONE);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnSelectAll.setVisibility(View.GONE);
                updateBtndelete();
            } else {
                CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_delete_nothing));
            }
        }
    }

    /**
     * 更新全选按钮图标
     */
    private void updateBtnSelectAll() {
        // Example with 3 rows: 3 selected shows the all icon and sets the flag, 1 shows the
        // partial icon, 0 shows the empty icon. With 0 rows, 0 equals 0, so the all icon is shown.
        if (mAdapter.getSelectedNum() == mAdapter.getCount()) {
            mIvSelectedAll.setImageResource(R.drawable.icon_browser_bookmark_select_all);
            mFlagSelectall = true;
        } else if (mAdapter.getSelectedNum() > 0) {
            mIvSelectedAll.setImageResource(R.drawable.icon_browser_bookmark_select_one);
            mFlagSelectall = false;
        } else {
            mIvSelectedAll.setImageResource(R.drawable.icon_browser_bookmark_select_null);
            mFlagSelectall = false;
        }
    }

    /**
     * 添加书签
     */
    private void showAddDialog() {
        // The dialog is recreated on each tap; the final local lets the listener below read its
        // fields and dismiss it.
        final BrowserBookmarkAddDialog mDialog = new BrowserBookmarkAddDialog(getActivity(), false);
        mDialog.setHeight((int) getResources().getDimension(R.dimen
                .dialog_browser_bookmark_height));
        mDialog.setTitleVisibility(View.GONE);
        mDialog.setOnConfirmDetailListener(new ConfirmCommonDialog.OnConfirmDetailListener() {
            @Override
            public void onConfirm() {
                String mtUrl = mDialog.getAddress();
                if (mtUrl == null || mtUrl.equals("") || mtUrl.equals("http://www.")) {
                    CustomToast.show(getContext(), getString(R.string
                            .browser_bookmark_dialog_tips_empty));
                } else {
                    BookMarkBean bean = new BookMarkBean();
                    // A missing or empty title falls back to the URL, so every bookmark has a
                    // title to display.
                    if (mDialog.getTitle() == null || mDialog.getTitle().equals("")) {
                        bean.setmTitle(mtUrl);
                    } else {
                        bean.setmTitle(mDialog.getTitle());
                    }
                    bean.setmUrl(mtUrl);
                    // Duplicates are found by URL alone. When the URL already exists, the dialog
                    // is left open so the user can change the address; after an insert, whether it
                    // succeeds or fails, the dialog is dismissed.
                    if (!mDao.isBookmarkExist(bean.getmUrl())) {
                        if (mDao.addBookMark(bean)) {
                            Loger.i("SAFE_BROWSER", "添加书签成功");
                            CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_success));
                            // The adapter reloads from the database and updateBtndelete runs
                            // afterwards, so the delete button appears once the first bookmark is
                            // added.
                            mAdapter.notifyDataChangedFromDB();
                            try {
                                new URL(mtUrl);
                            } catch(MalformedURLException e) {
                            }
                            LauncherModel.getInstance().getSharedPreferencesManager().getBoolean(
                                    "key_browser_static_switch", false);
                            updateBtndelete();
                        } else {
                            Loger.i("SAFE_BROWSER", "添加书签失败");
                            CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_faild));
                        }
                        mDialog.dismiss();
                    } else {
                        Loger.i("SAFE_BROWSER", "添加书签已存在");
                        CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_same));
                    }
                }
            }

            @Override
            public void onBackPress() {
                mDialog.dismiss();
            }

            @Override
            public void onCancel() {
                mDialog.dismiss();
            }

        });
        mDialog.showDialog();
    }

    /**
     * 更新显示删除按钮
     */
    private void updateBtndelete() {
        // Example: 0 rows hides the delete button and shows the empty hint; 1 or more rows does
        // the reverse.
        if (mAdapter.getCount() > 0) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregistering before finish stops the bus from delivering more events to a closing page.
     * onDestroyView checks isRegistered, so it does not unregister a second time.
     */
    private void closeBookMark() {
        MainApplication.getGlobalEventBus().unregister(this);
        finish();
    }

    @Override
    public void onDestroyView() {
        // The guard covers views destroyed without closeBookMark having run, for example when the
        // lock gate returns early.
        if (MainApplication.getGlobalEventBus().isRegistered(this)) {
            MainApplication.getGlobalEventBus().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookMarkItemClickEvent event) {
        // A plain row tap carries a URL to open, while a checkbox change only needs the select-all
        // icon updated.
        if (!event.isSelectedChanged()) {
            Loger.i("SAFE_BROWSER", "网址被点击：" + event.getmUrl());
            performGo(event.getmUrl());
        } else {
            Loger.i("SAFE_BROWSER", "选项被点击：" + event.getmPosition());
            updateBtnSelectAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterBookmarkEvent event) {
        // The locker service reports whether the password check passed. On success the unlock is
        // persisted, the same way as after password setup.
        if (!event.canEnter()) {
            closeBookMark();
        } else {
            LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_bookmark_unlock", true);
            showRootView();
            CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_unlock));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForgetPasswordActivityEvent event) {
        // Leaving for the forgot-password flow closes the bookmark page.
        closeBookMark();
    }

    /**
     * The web fragment reads "extra_enter" and "browse_url" from this bundle. The bookmark page
     * closes after starting it, so back navigation does not return to the list.
     */
    private void performGo(String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_enter", 1);
        bundle.putString("browse_url", url);
        startFragment(BrowserWebFragment.class, bundle);
        uploadStatistics(url);
        closeBookMark();
    }

    private void uploadStatistics(String url) {
        try {
            new URL(url);
        } catch(MalformedURLException e) {
        }
        LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_static_switch", false);
    }
}
