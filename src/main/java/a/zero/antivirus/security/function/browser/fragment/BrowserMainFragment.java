/*
 * Shows the browser's start page: a search bar, a rotating banner, a grid of shortcuts and a
 * drop-down menu, and sends each tap to another browser screen through startFragment. The menu's
 * popup is built once in initMenu when the view is created, and clicks from both the page and the
 * popup go to the single onClick. While attached, the fragment listens on the global event bus: a
 * created web view enables the menu's forward button, and a hidden-state change starts or stops
 * the banner. Two preference flags decide whether red dots are shown on the menu and on the
 * add-shortcut item, and they are checked again on each resume.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.browser.data.WebBrowserDataManager;
import a.zero.antivirus.security.function.browser.event.WebHiddenChangedEvent;
import a.zero.antivirus.security.function.browser.event.WebInputBackToMainEvent;
import a.zero.antivirus.security.function.browser.event.WebViewCreatedEvent;
import a.zero.antivirus.security.function.browser.view.BrowserToolBarDialog;
import a.zero.antivirus.security.function.browser.view.ImageCycleShowView;
import a.zero.antivirus.security.shortcut.ShortcutUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserMainFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "BrowserMainFragment";
    private View mSearchBar;
    private ImageCycleShowView mImageCycleShowView;
    private TextView mSearchText;
    /**
     * Red dots drawn over the menu button and over the add-shortcut item in the popup;
     * updateRedPoint shows them until their preference flags turn true.
     */
    private View mMenuRedPoint, mAddShortcutRedPoint;

    /**
     * Popup menu built once by initMenu; every menu item's click handler dismisses it before
     * acting.
     */
    private BrowserToolBarDialog mPopupWindow;
    private ImageButton mForward;
    private View mMenuBtn;
    private View mMenuTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_browser_main, container, false);
        mSearchBar = view.findViewById(R.id.view_browser_toolbar_search_btn);
        mSearchBar.setOnClickListener(this);
        mMenuBtn = view.findViewById(R.id.browser_main_toolbar_menu_btn);
        mMenuBtn.setOnClickListener(this);
        GridView gridView = (GridView) view.findViewById(R.id.browser_main_shortcut_group);
        gridView.setAdapter(new WebShortcutsAdapter(this));
        // Four 72-unit columns are subtracted from sWidthPixels and the remainder is split over
        // the three gaps between them; for example, if dip2px(288) gives 864 on a 1080-pixel
        // screen, each gap is (1080 - 864) / 3 = 72 pixels.
        int horizontalSpacing = (DrawUtil.sWidthPixels - DrawUtil.dip2px(72 * 4)) / 3;
        gridView.setHorizontalSpacing(horizontalSpacing);
        mSearchText = (TextView) view.findViewById(R.id.browser_main_search_text);
        mImageCycleShowView = (ImageCycleShowView) view.findViewById(R.id.browser_switch_banner);
        int[] bannerResources = new int[]{R.drawable.browser_main_banner1, R.drawable.browser_main_banner2, R.drawable.browser_main_banner3};
        int[] bannerDescs = new int[]{R.string.browser_main_desc1, R.string.browser_main_desc2, R.string.browser_main_desc3};
        // Images and descriptions are paired by index, so both arrays must keep the same length
        // and order.
        mImageCycleShowView.setImageResources(bannerResources, bannerDescs);
        mMenuRedPoint = view.findViewById(R.id.menu_red_point);
        // initMenu runs before any click can arrive, so mPopupWindow, mForward and
        // mAddShortcutRedPoint are set by the time onClick or onResume reads them.
        initMenu();
        updateText(view);
        return view;
    }

    private void initMenu() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.browser_main_toolbar_dialog_layout, null);

        mForward = (ImageButton) view.findViewById(R.id.btn_browser_menu_forward);
        mForward.setOnClickListener(this);
        // Forward starts out disabled and is enabled only when a WebViewCreatedEvent arrives.
        mForward.setEnabled(false);

        mMenuTitle = view.findViewById(R.id.browser_main_menu_title);
        // Home and bookmark-this-page have no meaning on the start page, so they stay disabled and
        // get no listener.
        view.findViewById(R.id.btn_browser_menu_home).setEnabled(false);
        view.findViewById(R.id.btn_browser_menu_mark).setEnabled(false);
        view.findViewById(R.id.browser_toolbar_dialog_menu_bookmarks_btn).setOnClickListener(this);
        view.findViewById(R.id.browser_toolbar_dialog_menu_add_shortcut_btn).setOnClickListener(this);
        view.findViewById(R.id.browser_toolbar_dialog_menu_setting_btn).setOnClickListener(this);
        view.findViewById(R.id.browser_toolbar_dialog_menu_exit_btn).setOnClickListener(this);
        mAddShortcutRedPoint = view.findViewById(R.id.add_shortcut_red_point);
        int width = (int) getResources().getDimension(R.dimen.browser_toolbar_dialog_width);
        mPopupWindow = new BrowserToolBarDialog(getActivity());
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(view);
        // A transparent background makes only the inflated layout visible; the popup is
        // outside-touchable and focusable, so it takes touches and key input while it is shown.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        updateTextView(view, R.id.browser_toolbar_dialog_menu_bookmarks_btn, R.string.browser_main_menu_bookmarks);
        updateTextView(view, R.id.browser_toolbar_dialog_menu_add_shortcut_btn, R.string.browser_main_menu_add_shortcut);
        updateTextView(view, R.id.browser_toolbar_dialog_menu_setting_btn, R.string.browser_main_menu_setting);
        updateTextView(view, R.id.browser_toolbar_dialog_menu_exit_btn, R.string.browser_main_menu_exit);
    }

    private void updateText(View view) {
        updateTextView(view, R.id.browser_main_desc, R.string.browser_main_title);
        updateTextView(view, R.id.browser_main_search_text, R.string.browser_main_search_hint);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached.
        MainApplication.getGlobalEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebInputBackToMainEvent event) {
        // Restores the search bar that was made invisible when the input screen opened.
        mSearchBar.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewCreatedEvent event) {
        // The menu may not exist yet if the event comes early, so the null check skips the update.
        if (mForward != null) {
            mForward.setEnabled(true);
            mForward.setImageResource(R.drawable.icon_browser_forword_blue);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebHiddenChangedEvent event) {
        // When the web page is hidden, the start page is showing again, so the banner restarts;
        // otherwise it stops.
        if (event.isHidden()) {
            onVisible();
        } else {
            onGone();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MainApplication.getGlobalEventBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_browser_toolbar_search_btn:
                // The bar's screen position, size and text size are passed on so the input screen
                // gets the bar's exact geometry.
                int[] location = new int[2];
                mSearchBar.getLocationOnScreen(location);
                Bundle bundle = new Bundle();
                bundle.putInt("X", location[0]);
                bundle.putInt("Y", location[1]);
                bundle.putInt("Width", mSearchBar.getWidth());
                bundle.putInt("Height", mSearchBar.getHeight());
                bundle.putFloat("TextSize", mSearchText.getTextSize());
                startFragment(BrowserInputFragment.class, bundle);
                // INVISIBLE keeps the bar's layout space, so the page does not shift while the
                // input screen is on top.
                mSearchBar.setVisibility(View.INVISIBLE);
                break;

            case R.id.browser_main_toolbar_menu_btn:
                // Persisting the click keeps the menu's red dot hidden on later resumes as well.
                LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_menu_clicked", true);
                mMenuRedPoint.setVisibility(View.GONE);
                // The offsets move the popup up by the button's height and left by its width from
                // the usual spot below the anchor, so it opens over the button and not beneath it.
                mPopupWindow.showAsDropDown(mMenuBtn, -mMenuBtn.getWidth(), -mMenuBtn.getHeight());
                break;

            case R.id.btn_browser_menu_forward:
                mPopupWindow.dismiss();
                bundle = new Bundle();
                // Entry code 2 marks an entry from the menu's forward button; the grid shortcuts
                // use 1.
                bundle.putInt("extra_enter", 2);
                startFragment(BrowserWebFragment.class, bundle);
                break;

            case R.id.browser_toolbar_dialog_menu_bookmarks_btn:
                mPopupWindow.dismiss();
                bundle = new Bundle();
                // Entrance 2 marks the menu as the source; the bookmarks grid cell uses 1.
                bundle.putInt("BOOKMARK_ENTRANCE_KEY", 2);
                startFragment(BrowserBookMarkFragment.class, bundle);
                break;
            case R.id.browser_toolbar_dialog_menu_add_shortcut_btn:
                mPopupWindow.dismiss();
                ShortcutUtil.sendPrivateBrowserShortcut(getActivity());
                // Hides the dot for now only; on resume updateRedPoint shows it again unless
                // key_browser_add_shortcut_clicked is true.
                mAddShortcutRedPoint.setVisibility(View.GONE);
                break;

            case R.id.browser_toolbar_dialog_menu_setting_btn:
                mPopupWindow.dismiss();
                startFragment(BrowserSettingFragment.class, null);
                break;

            case R.id.browser_toolbar_dialog_menu_exit_btn:
                mPopupWindow.dismiss();
                exit();
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        exit();
        // Returning true consumes the back press, so leaving always goes through the exit screen.
        return true;
    }

    private void exit() {
        // The banner cycle is stopped before the exit screen opens, so it does not keep running
        // behind it.
        mImageCycleShowView.stopImageCycle();
        startFragment(BrowserExitFragment.class, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags may have changed while the fragment was paused, so both dots are checked again
        // here.
        updateRedPoint();
    }

    private void updateRedPoint() {
        // A missing flag counts as false, so each dot is visible until its flag has been stored as
        // true.
        if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_menu_clicked", false)) {
            mMenuRedPoint.setVisibility(View.VISIBLE);
        } else {
            mMenuRedPoint.setVisibility(View.GONE);
        }
        if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_add_shortcut_clicked", false)) {
            mAddShortcutRedPoint.setVisibility(View.VISIBLE);
        } else {
            mAddShortcutRedPoint.setVisibility(View.GONE);
        }
    }

    private void onGone() {
        FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();
        // Stops the banner cycle while the web page covers the start page.
        mImageCycleShowView.stopImageCycle();
        ft.commitAllowingStateLoss();
    }

    private void onVisible() {
        FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();
        // Red dots are checked again each time the start page becomes visible once more.
        updateRedPoint();
        mImageCycleShowView.startImageCycle();
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statistics step runs once, when the fragment is destroyed.
        uploadStatistics();
    }

    private void uploadStatistics() {
        // With the switch off, the method returns at once and manager.exit() is not reached.
        if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_static_switch", false)) {
            return;
        }
        WebBrowserDataManager manager = WebBrowserDataManager.getInstance(getActivity());
        HashSet<String> domain4Upload = new HashSet<>();
        // Domains from both lists go into one set, so a domain found in both the safe and the
        // danger lists counts only once.
        domain4Upload.addAll(manager.getSafeList());
        domain4Upload.addAll(manager.getDangerList());
        if (!domain4Upload.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String msg : domain4Upload) {
                builder.append(msg).append(WebShortcutsAdapter.DIVIDER);
            }
        }
        // Reached only when the statistics switch is on.
        manager.exit();
    }
}
