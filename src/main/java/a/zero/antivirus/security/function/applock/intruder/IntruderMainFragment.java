/*
 * Shows the app lock's intruder photos as an expandable list grouped by day, three thumbnails per
 * row, and lets the user open, delete, mark read or clear them and grant camera access. onCreate
 * registers a one-shot subscriber and asks AntiPeepDataManager to refresh; the completion event
 * hands the photos to onDataLoaded, which parses each file name as a timestamp, sorts, groups and
 * binds IntruderPhotoAdapter. Delete and read events from the full-size viewer then edit
 * mIntruderDisplayBeanList and mAllPhoto in place. The allow button runs requestPermission,
 * onRequestPermissionsResult, checkCameraPermission and onCheckPermissionDone in that order.
 * onDestroy marks everything read and unregisters the subscribers.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.function.applock.activity.fragment.AppLockImageShareFragment;
import a.zero.antivirus.security.function.applock.event.AntiPeepAllUpdateDoneEvent;
import a.zero.antivirus.security.function.applock.event.AppLockImageDeleteEvent;
import a.zero.antivirus.security.function.applock.event.AppLockImageReadEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.applock.view.AuthCameraTipFloatWindow;
import a.zero.antivirus.security.function.applock.view.CameraPermissionCheckView;
import a.zero.antivirus.security.function.clean.file.FileType;
import a.zero.antivirus.security.function.filecategory.FileCategoryManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.imageloader.ImageLoader;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.time.TimeProtectHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderMainFragment extends BaseFragment implements View
    .OnClickListener{



  /**
   * Lays photos out as day groups whose child rows each hold up to three sub beans, so each child
   * row stands for a slice of three entries from the group's sub list.
   */
  public class IntruderPhotoAdapter extends AbsAdapter<IntruderDisplayBean> {

    private List<IntruderDisplayBean> mIntruderDisplayBeanList;
    private Context mContext;
    private int mChildItemHeight;

    public IntruderPhotoAdapter(List<IntruderDisplayBean> elements, Context context) {
      super(elements, context);
      mIntruderDisplayBeanList = elements;
      mContext = context;
      // A third of the screen width gives square cells, for example 1080 px wide gives 360 px
      // rows.
      mChildItemHeight = DrawUtil.sWidthPixels / 3;
    }

    @Override
    public View onGetGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
        parent) {
      GroupViewHolder groupViewHolder = null;
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.fragment_duplicate_photo_parent_item, parent,
            false);
        groupViewHolder = new GroupViewHolder(convertView);
        convertView.setTag(groupViewHolder);
      } else {
        groupViewHolder = (GroupViewHolder) convertView.getTag();
      }
      // 展开
      ((ExpandableListView) parent).expandGroup(groupPosition);

      IntruderDisplayBean element = mIntruderDisplayBeanList.get(groupPosition);
      groupViewHolder.mTitle.setText(element.getTimeTitle());
      return convertView;
    }

    @Override
    public View onGetChildView(int groupPosition, int childPosition, boolean isLastChild,
                               View convertView, ViewGroup parent) {
      ChildItemViewHolder childViewHolder = null;
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.fragment_duplicate_photo_child_item, parent,
            false);
        childViewHolder = new ChildItemViewHolder(convertView);
        convertView.setTag(childViewHolder);
      } else {
        childViewHolder = (ChildItemViewHolder) convertView.getTag();
      }
      IntruderDisplayBean groupBean = mIntruderDisplayBeanList.get(groupPosition);
      List<IntruderDisplaySubBean> subBeans = groupBean.getSubList();
      List<IntruderDisplaySubBean> tempList = new ArrayList<>();
      // Takes indices childPosition*3 up to childPosition*3+2, clamped to the list size; with 7
      // photos, child 2 gets only index 6.
      for (int i = childPosition * 3; i < subBeans.size() && i < childPosition * 3 + 3; i++) {
        tempList.add(subBeans.get(i));
      }
      // 设置小组件的尺寸
      if (isLastChild) {
        ViewGroup.LayoutParams layoutParams = childViewHolder.mRootView.getLayoutParams();
        layoutParams.height = mChildItemHeight + DrawUtil.dip2px(16);
        childViewHolder.mRootView.setLayoutParams(layoutParams);
        childViewHolder.mRootView.setPadding(0, 0, 0, DrawUtil.dip2px(18));
      } else {
        ViewGroup.LayoutParams layoutParams = childViewHolder.mRootView.getLayoutParams();
        layoutParams.height = mChildItemHeight;
        childViewHolder.mRootView.setLayoutParams(layoutParams);
        childViewHolder.mRootView.setPadding(0, 0, 0, DrawUtil.dip2px(2));
      }
      childViewHolder.updateView(tempList);
      return convertView;
    }

    private class GroupViewHolder {
      public TextView mTitle;
      public LinearLayout mTopBlank;

      public GroupViewHolder(View convertView) {
        mTitle = (TextView) convertView.findViewById(R.id.duplicate_photo_parent_list_title);
        mTopBlank = (LinearLayout) convertView.findViewById(R.id
            .duplicate_photo_parent_list_top_blank);
      }
    }

    private class ChildItemViewHolder extends ViewHolder {
      private final ItemViewHolder[] mItemViews = new ItemViewHolder[3];
      public LinearLayout mRootView;

      public ChildItemViewHolder(View contentView) {
        super();
        setContentView(contentView);
        mRootView = (LinearLayout) findViewById(R.id.fragment_duplicate_child_root);
        // 设置尺寸
        int w = DrawUtil.sWidthPixels / 3;
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.height = w;
        mRootView.setLayoutParams(layoutParams);
        // 设置内部imageview的尺寸
        for (int i = 0; i < mItemViews.length; i++) {
          // Looks up slot ids by name, so the child layout must define
          // fragment_duplicate_child_img_block_0 to _2, one per entry of mItemViews.
          int resId = contentView.getResources().getIdentifier("fragment_duplicate_child_img_block_" + i, "id",
              contentView.getContext().getPackageName());
          mItemViews[i] = new ItemViewHolder(findViewById(resId));
          mItemViews[i].mImageView.setMaxWidth(w);
          mItemViews[i].mImageView.setMaxHeight(w);
        }
      }

      /**
       * Slots without an element become INVISIBLE rather than GONE, so a short last row keeps the
       * remaining thumbnails at their column positions.
       */
      public void updateView(List<IntruderDisplaySubBean> elements) {
        for (int i = 0; i < mItemViews.length; i++) {
          if (!elements.isEmpty() && i < elements.size()) {
            IntruderDisplaySubBean element = elements.get(i);
            mItemViews[i].setVisibility(View.VISIBLE);
            mItemViews[i].updateView(element);
          } else {
            mItemViews[i].setVisibility(View.INVISIBLE);
          }
        }
      }
    }

    private class ItemViewHolder extends ViewHolder implements View.OnClickListener{
      public ImageView mImageView;
      public ImageView mNewNotify;
      private IntruderDisplaySubBean mIntruderDisplaySubBean;

      public ItemViewHolder(View contentView) {
        super();
        setContentView(contentView);
        mImageView = (ImageView) findViewById(R.id.fragment_duplicate_child_img);
        mNewNotify = (ImageView) findViewById(R.id.fragment_duplicate_child_img_unread);
        // The shared child layout has check and cover overlays that this screen does not use.
        findViewById(R.id.fragment_duplicate_child_img_check).setVisibility(View.GONE);
        findViewById(R.id.fragment_duplicate_child_img_cover).setVisibility(View.GONE);
        getContentView().setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
        // Finds the clicked photo's index in the flattened list of all groups; position counts
        // every non-matching entry before the match, e.g. groups of 3 and 2 and a click on the
        // second photo of group two gives 4. If nothing matches, position ends as the total count.
        if (v.equals(getContentView())){
          int position = 0;
          boolean match = false;
          for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
            for (IntruderDisplaySubBean subBean:bean.getSubList()){
              if (mIntruderDisplaySubBean.equals(subBean)){
                match = true;
                break;
              }
              position++;
            }
            if (match){
              break;
            }
          }
          Loger.d("photo_click", "click img position in total: " + position);

          // The path list is built in the same group-then-child order as the search above, so
          // position indexes the clicked photo within it.
          ArrayList<String> displayBeanList = new ArrayList<>();
          for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
            for (IntruderDisplaySubBean subBean:bean.getSubList()){
              displayBeanList.add(subBean.getPath());
            }
          }
          // 查看大图
          startFragment(AppLockImageShareFragment.class, AppLockImageShareFragment
              .getBundleArgs(displayBeanList, position, true));
        }
      }

      /**
       * Reads only the image bounds, then divides the smaller side by the target and floors it; a
       * 3000x4000 photo with target 360 gives 3000/360 = 8. Any result below 1, such as when
       * bounds are not read, becomes 1.
       */
      private int getImgScaleFactor(IntruderDisplaySubBean displaySubBean, int target){
        int scaleFactor = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(displaySubBean.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;

        if (height < width) {
          scaleFactor = height / target;
        } else {
          scaleFactor = width / target;
        }
        if (scaleFactor < 1) scaleFactor = 1;
        return scaleFactor;
      }

      public void updateView(IntruderDisplaySubBean element) {
        // Kept so onClick can locate this photo in the list.
        mIntruderDisplaySubBean = element;
        int w = DrawUtil.sWidthPixels / 3;
        ImageLoader.getInstance(mContext).displayImage(mIntruderDisplaySubBean.getPath(), mImageView, getImgScaleFactor(mIntruderDisplaySubBean, w));

        // The unread marker follows the sub bean's read flag, which setReadedImage updates.
        if (element.isReaded()){
          mNewNotify.setVisibility(View.GONE);
        }else{
          mNewNotify.setVisibility(View.VISIBLE);
        }
      }
    }
  }
  private static final String TAG = "IntruderMainFragment";

  /**
   * Fires once: after loading, it unregisters itself, and onDestroy only unregisters it if it is
   * still registered.
   */
  private final Object mAntiPeepAllEventSubscriber = new Object() {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AntiPeepAllUpdateDoneEvent event) {
      // 获取所有照片路径
      AntiPeepDataManager dataManager = AntiPeepDataManager.getInstance(getActivity());
      // Replaces mAllPhoto, which deleteImage later searches to remove the matching data entry.
      mAllPhoto = dataManager.getAllPhotoAfterUpdate();
      Loger.d(TAG, "read size:" + mAllPhoto.size());
      onDataLoaded(mAllPhoto);
      // 解注册
      MainApplication.getGlobalEventBus().unregister(this);
    }
  };

  @Override
  protected boolean onBackPressed() {
    if (mMenu != null && mMenu.getVisibility() == View.VISIBLE){
      mMenu.setVisibility(View.GONE);
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view) {
    // Allow-button clicks only act when mAllowBtnProtectHelper, built with 10000 ms, allows it.
    // Without an activity or with both permissions held it goes straight to the camera check;
    // otherwise permissions are requested and the check runs from onRequestPermissionsResult.
    if (view.equals(mAllowBtn) && mAllowBtnProtectHelper.isNeedToUpdate()){
      if (getActivity() != null && !isGranted()){
        requestPermission();
      }else{
        checkCameraPermission();
      }
    }else if (view.equals(mMenu)){
      mMenu.setVisibility(View.GONE);
    }
    // These checks are separate ifs, so each menu item is tested on its own after the branch
    // above.
    if (view.equals(mSettingItem)){// 设置
      Loger.d(TAG, "setting");
      mMenu.setVisibility(View.GONE);
      startActivity(new Intent(getActivity(), IntruderSingleSettingActivity.class));
    }
    if (view.equals(mClearAllItem)){// 清空
      mMenu.setVisibility(View.GONE);
      Loger.d(TAG, "clear all");
      clearAllPhotos();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 注册数据更新事件
    MainApplication.getGlobalEventBus().register(mAntiPeepAllEventSubscriber);

    // 加载所有拍照截屏,trigger
    AntiPeepDataManager dataManager = AntiPeepDataManager.getInstance(getActivity());
    dataManager.updateAllPhoto();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_intruder_main, container, false);

    mMenu = (LinearLayout) view.findViewById(R.id.intruder_main_menu);
    mMenu.setOnClickListener(this);
    mSettingItem = (TextView) view.findViewById(R.id.intruder_main_menu_setting);
    mSettingItem.setOnClickListener(this);
    mSettingItem.setBackgroundResource(R.drawable.applock_click_bg);
    mClearAllItem = (TextView) view.findViewById(R.id.intruder_main_menu_clear_all);
    mClearAllItem.setOnClickListener(this);
    mClearAllItem.setBackgroundResource(R.drawable.applock_click_bg);

    mCommonTitle = (CommonTitle) view.findViewById(R.id.intruder_main_title);
    mCommonTitle.setTitleName(R.string.app_lock_setting_reveal_intruder);
    mCommonTitle.setExtraBtn(R.drawable.btn_menu);
    mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
      @Override
      public void onBackClick() {
        getActivity().finish();
      }
    });
    mCommonTitle.setOnExtraListener(new CommonTitle.OnExtraListener(){

      @Override
      public void onExtraClick() {
        mMenu.setVisibility(View.VISIBLE);
      }
    });
    // Adds status-bar height to the menu's top margin so the overlay sits below the status bar.
    ColorStatusBarUtil.appendStatusBarTopMargin(mMenu);

    mNoContent = (RelativeLayout) view.findViewById(R.id.intruder_main_no_content);
    mListView = (FloatingGroupExpandableListView) view.findViewById(R.id.intruder_main_listview);
    mProgressWheel = (ProgressWheel) view.findViewById(R.id.intruder_main_progress_wheel);
    mProgressWheel.setBarColor(0xFF85C443);
    // The wheel spins until onDataLoaded or showNoContentView stops it.
    mProgressWheel.spin();

    mAllowBtn = (RelativeLayout) view.findViewById(R.id.intruder_mian_no_content_allow_btn);
    mAllowBtn.setOnClickListener(this);
    LauncherModel launcherModel = LauncherModel.getInstance();
    SharedPreferencesManager sharedPreferencesManager = launcherModel.getSharedPreferencesManager();
    // Records in preferences that this page has been opened; the write only happens the first
    // time.
    if (!sharedPreferencesManager.getBoolean("key_is_enter_intruder_show_page", false)) {
      sharedPreferencesManager.commitBoolean("key_is_enter_intruder_show_page", true);
    }

    // Both image subscribers are registered here and unregistered in onDestroy, covering the
    // view's lifetime.
    mOnImgDeleteSubscriber = new IOnEventMainThreadSubscriber<AppLockImageDeleteEvent>() {

      @Override
      @Subscribe(threadMode = ThreadMode.MAIN)
      public void onEventMainThread(AppLockImageDeleteEvent event) {
        Loger.d(TAG, "receive refresh event: " + event.getPath());
        // 删除对应图片
        deleteImage(event.getPath());
      }
    };
    MainApplication.getGlobalEventBus().register(mOnImgDeleteSubscriber);

    // readEvent
    mOnImgReadSubscriber = new IOnEventMainThreadSubscriber<AppLockImageReadEvent>() {

      @Override
      @Subscribe(threadMode = ThreadMode.MAIN)
      public void onEventMainThread(AppLockImageReadEvent event) {
        Loger.d(TAG, "receive refresh event: " + event.getPath());
        // 设置图片已读
        setReadedImage(event.getPath());
      }
    };
    MainApplication.getGlobalEventBus().register(mOnImgReadSubscriber);

    // 相机权限检测浮动框
    mCameraPermissionCheckView = new CameraPermissionCheckView(getActivity());
    // 相机权限检测tip提示浮动窗口

    mCameraTipFloatWindow = AuthCameraTipFloatWindow.newInstance(getActivity());
    String noContent = getString(R.string.intruder_main_no_content);
    TextView contentTextView = (TextView) view.findViewById(R.id.intruder_main_no_content_text);
    contentTextView.setText(noContent);
    TextView btnTextView = (TextView) view.findViewById(R.id.intruder_main_no_content_allow_btn_str);
    btnTextView.setText(getString(R.string.finish_page_card_activate_usage_stats_permission_btn));
    mSettingItem.setText(getString(R.string.menu_setting));
    return view;
  }

  /**
   * Needs the views from onCreateView, as it shows the list or the empty state. A null or empty
   * list goes to the empty state.
   */
  public void onDataLoaded(List<AntiPeepBean> paths) {

    if (paths == null || paths.size() == 0){
      // 显示没有内容界面
      showNoContentView();
      return;
    }
    // 显示列表界面
    mProgressWheel.stopSpinning();
    mProgressWheel.setVisibility(View.GONE);
    mListView.setVisibility(View.VISIBLE);

    for (AntiPeepBean path:paths){
      String allPath = path.getPath();
      IntruderReadManager.getInstance().addItem(allPath);
      // 从path中获取时间
      String timeStr = allPath.substring(allPath.lastIndexOf("/") + 1, allPath.length() - 4);
      path.setCreateTime(Long.valueOf(timeStr));
    }
    // 首先按照照片时间逆排列排序,时间大的在前
    Collections.sort(paths, Collections.reverseOrder(new AntiPeepBeanComparator()));
    // The formatted day string is both the group key and its title, so photos are grouped by local
    // calendar day in the default time zone.
    DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    Calendar calendar = Calendar.getInstance();

    ArrayList<IntruderDisplaySubBean> subBeans = new ArrayList<>();
    for (AntiPeepBean peepBean:paths){
      String path = peepBean.getPath();
      String timeStr = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
      long time = Long.parseLong(timeStr);
      calendar.setTimeInMillis(time);

      IntruderDisplaySubBean displaySubBean = new IntruderDisplaySubBean(path, sdf.format(calendar.getTime()));
      Loger.d(TAG, "antiPeep: " + peepBean.toString());
      displaySubBean.setIsReaded(peepBean.isRead());
      subBeans.add(displaySubBean);
      Loger.d(TAG, displaySubBean.toString());
    }

    // Each sub bean joins every group whose title equals its date, or starts a new group; since
    // mIntruderDisplayBeanList is not cleared here, groups already present are reused.
    for (IntruderDisplaySubBean subBean:subBeans){
      boolean old = false;
      for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
        if (bean.getTimeTitle().equals(subBean.getDate())){
          bean.addSubBean(subBean);
          old = true;
          Loger.d(TAG, "continue size :" + bean.getSubList().size());
        }
      }
      if (!old){
        Loger.d(TAG, "add new bean");
        IntruderDisplayBean intruderDisplayBean = new IntruderDisplayBean(subBean.getDate(), new
            ArrayList<IntruderDisplaySubBean>());
        intruderDisplayBean.addSubBean(subBean);
        mIntruderDisplayBeanList.add(intruderDisplayBean);
      }
    }
    Loger.d(TAG, "Display bean list size: " + mIntruderDisplayBeanList.size());
    mListView.setGroupIndicator(null);
    // A new adapter wraps the shared list, so later edits to mIntruderDisplayBeanList appear after
    // notifyDataSetChanged.
    mAdapter = new IntruderPhotoAdapter(mIntruderDisplayBeanList, getActivity());
    mListView.setAdapter(new WrapperExpandableListAdapter(mAdapter));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Loger.d(TAG, "onDestroy");
    // 设置所有展示过的数据已读
    AntiPeepDataManager dataManager = AntiPeepDataManager.getInstance(getActivity());
    // Leaving the page counts every loaded photo as seen.
    dataManager.setAllPhotoRead();

    MainApplication.getGlobalEventBus().unregister(mOnImgDeleteSubscriber);
    MainApplication.getGlobalEventBus().unregister(mOnImgReadSubscriber);
    // 可能提前注册了这个监听但是没走到方法
    if (MainApplication.getGlobalEventBus().isRegistered(mAntiPeepAllEventSubscriber)){
      MainApplication.getGlobalEventBus().unregister(mAntiPeepAllEventSubscriber);
    }

    mIsAllowBtnShow.booleanValue();
  }

  @Override
  public void onPause() {
    super.onPause();
    mCameraPermissionCheckView.close();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
  int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Acts only when both results are granted, in INTRUDER_PERMISSION order (storage, then
    // camera); a denial leaves the button shown and does nothing else.
    if (requestCode == PERMISSION_REQUEST_CODE) {
      if (grantResults.length == 2) {
        if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
            PackageManager.PERMISSION_GRANTED)) {
          //用户同意权限
          checkCameraPermission();
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    //没有内容有授权按钮的情况下而且如果授权过相机权限了那么就要关闭
    mAllowBtn.setVisibility(isGranted() && AppLockerSettingManager.getInstance().isIntruderOn() ? View
        .GONE : View.VISIBLE);
  }


  private CommonTitle mCommonTitle;
  private RelativeLayout mNoContent;
  private FloatingGroupExpandableListView mListView;
  private ProgressWheel mProgressWheel;
  private IntruderPhotoAdapter mAdapter;
  private IOnEventMainThreadSubscriber<AppLockImageDeleteEvent> mOnImgDeleteSubscriber;
  private IOnEventMainThreadSubscriber<AppLockImageReadEvent> mOnImgReadSubscriber;
  private LinearLayout mMenu;
  private TextView mSettingItem;
  private TextView mClearAllItem;
  private RelativeLayout mAllowBtn;
  /**
   * Throttle for allow-button clicks, built with 10000 ms.
   */
  private TimeProtectHelper mAllowBtnProtectHelper = new TimeProtectHelper(10000L);
  protected static final int PERMISSION_REQUEST_CODE = 248;
  //相机权限检测浮动框
  private CameraPermissionCheckView mCameraPermissionCheckView;
  //相机权限检测tip提示浮动窗口
  private AuthCameraTipFloatWindow mCameraTipFloatWindow;
  /**
   * Order matters: isGranted reads index 0 as storage and 1 as camera, and
   * onRequestPermissionsResult reads grantResults the same way.
   */
  private static final String[] INTRUDER_PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
  private Boolean mIsAllowBtnShow = false;

  private List<IntruderDisplayBean> mIntruderDisplayBeanList = new ArrayList<>();
  List<AntiPeepBean> mAllPhoto = new ArrayList<>();

  /**
   * The result of show() is taken as whether the camera works. On rooted devices reporting waits
   * 1000 ms on the UI thread before closing the check view; otherwise it is reported at once.
   */
  private void checkCameraPermission() {
    final boolean isRooted = LauncherModel.getInstance().getRootManager().
        isRootAvailable();
    final long curTime = System.currentTimeMillis();
    final boolean hasPermission = mCameraPermissionCheckView.show();
    if (isRooted) {
      MainApplication.postRunOnUiThread(new Runnable() {
        @Override
        public void run() {
          onCheckPermissionDone(curTime, hasPermission, true);
        }
      }, 1000);
    } else {
      onCheckPermissionDone(curTime, hasPermission, false);
    }
  }

  /**
   * Paths are collected before anything changes, so the background task gets its own list. The UI
   * switches to the empty state and the data manager is told at once, while the files are deleted
   * off the main thread.
   */
  private void clearAllPhotos() {
    IntruderReadManager.getInstance().clearItems();
    final ArrayList<String> paths = new ArrayList<>();
    for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
      for (IntruderDisplaySubBean subBean:bean.getSubList()){
        paths.add(subBean.getPath());
      }
    }

    showNoContentView();

    AntiPeepDataManager dataManager = AntiPeepDataManager.getInstance(getActivity());
    dataManager.deleteAllPhotos();

    // 删除所有文件/数据
    new ZAsyncTask<Void, Void, Void>(){
      @Override
      protected Void doInBackground(Void... params) {
        for (String path:paths){
          Loger.e(TAG, "delete: " + path + " " + FileUtil.deleteCategory(path));
        }
        // A failure removing the paths from the media index is caught and printed, so the file
        // deletes above still count.
        try {
          FileCategoryManager.getInstence().deleteFileUriByPath(FileType.IMAGE, paths);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Loger.d(TAG, "all deleted");
      }
    }.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Uses the first sub bean with this path; if none matches, only the read manager changes and the
   * view is still refreshed.
   */
  private void deleteImage(String path) {
    IntruderReadManager.getInstance().removeItem(path);
    IntruderDisplaySubBean deletedBean = null;
    IntruderDisplayBean deletedDisplayBean = null;
    boolean matched = false;
    for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
      for (IntruderDisplaySubBean subBean:bean.getSubList()){
        if (subBean.getPath().equals(path)) {
          matched = true;
          deletedBean = subBean;
          deletedDisplayBean = bean;
          break;
        }
      }
      if (matched){
        break;
      }
    }
    // 找到后，在显示列表里删除图片对应的数据
    if (deletedBean != null) {
      deletedDisplayBean.getSubList().remove(deletedBean);

      AntiPeepBean deletedPeep = null;
      // The stored AntiPeepBean with the same path is deleted through the data manager and dropped
      // from mAllPhoto, so both copies stay in step with the display list.
      for (AntiPeepBean peepBean:mAllPhoto) {
        if (peepBean.getPath().equals(deletedBean.getPath())) {
          deletedPeep = peepBean;
          // 存数据里面的也要删除
          AntiPeepDataManager dataManager = AntiPeepDataManager.getInstance(getActivity());
          dataManager.deletePhoto(deletedPeep);
          Loger.d(TAG, "tell data to delete:" + deletedPeep.toString());
          break;
        }
      }
      if (deletedPeep != null) {
        mAllPhoto.remove(deletedPeep);
      }

    }
    // A day group left with no photos is removed so no empty header shows; once no groups remain,
    // the empty state replaces the list.
    if (deletedDisplayBean != null && deletedDisplayBean.getSubList().size() == 0){
      mIntruderDisplayBeanList.remove(deletedDisplayBean);
    }
    if (mIntruderDisplayBeanList.size() == 0){
      showNoContentView();
    }else{
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Runs after the camera check, directly or after the root delay. On success it hides the allow
   * button, turns the intruder feature on and shows a toast; on failure it shows a toast naming
   * the app.
   */
  private void onCheckPermissionDone(final long beginTime, final boolean hasPermission
      , final boolean isRooted) {
    mCameraPermissionCheckView.close();
    mCameraTipFloatWindow.dismiss();
    if (hasPermission) {
      // 隐藏授权按钮
      mAllowBtn.setVisibility(View.GONE);
      //设置设置页面开关状态
      AppLockerSettingManager.getInstance().setIsIntruderOn(hasPermission);
      Toast.makeText(getActivity(), getResources().getString(R.string
          .app_lock_camera_access_tips_suc), Toast.LENGTH_SHORT).show();
    } else {
      String tips = getResources().getString(R.string.app_lock_camera_access_tips_fail_format, getString(R.string.app_name));
      Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Marks every sub bean with this path in the first group that has one, then stops, and refreshes
   * the adapter so the unread marker hides.
   */
  private void setReadedImage(String path) {
    for (IntruderDisplayBean bean:mIntruderDisplayBeanList){
      boolean matched = false;
      for (IntruderDisplaySubBean subBean:bean.getSubList()){
        if (subBean.getPath().equals(path)) {
          matched = true;
          subBean.setIsReaded(true);
        }
      }
      if (matched){
        break;
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Also hides the clear-all item, since nothing is left to clear. The allow button is hidden only
   * when the intruder feature is on; otherwise its visibility stays as onResume set it and
   * mIsAllowBtnShow is set.
   */
  private void showNoContentView() {
    mListView.setVisibility(View.GONE);
    mNoContent.setVisibility(View.VISIBLE);
    mClearAllItem.setVisibility(View.GONE);
    mProgressWheel.stopSpinning();
    mProgressWheel.setVisibility(View.GONE);
    if (AppLockerSettingManager.getInstance().isIntruderOn()) {
      mAllowBtn.setVisibility(View.GONE);
    } else {
      mIsAllowBtnShow = true;
    }
  }

  protected boolean isGranted() {
    Activity activity = getActivity();
    // Below API 23, or with no activity, it returns true, since runtime checks apply only from API
    // 23.
    if (Build.VERSION.SDK_INT >= 23 && activity != null) {
      int writeExternalPermission = activity.checkSelfPermission(INTRUDER_PERMISSION[0]);
      int cameraPermission = activity.checkSelfPermission(INTRUDER_PERMISSION[1]);
      if (writeExternalPermission != PackageManager.PERMISSION_GRANTED ||
          cameraPermission != PackageManager.PERMISSION_GRANTED) {
        return false;
      } else {
        return true;
      }
    }
    return true;
  }

  protected void requestPermission() {
    int currentApiVersion = Build.VERSION.SDK_INT;
    // Below API 23 nothing is requested, because permissions are granted at install there; on
    // newer APIs the answer comes back in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
    if (currentApiVersion < Build.VERSION_CODES.M) {
      return;
    }
    requestPermissions(INTRUDER_PERMISSION, PERMISSION_REQUEST_CODE);
  }
}
