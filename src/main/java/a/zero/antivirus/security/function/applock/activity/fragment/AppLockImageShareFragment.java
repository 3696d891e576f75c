/*
 * Pages through image files in a ViewPager and lets the user delete the one shown. The paths,
 * starting index and a scrollable flag come from the arguments Bundle. Without scrolling, the list
 * is cut down to the single starting image. mFullPathList, mCurrImagePosition and mCurrImagePath
 * are shared by the adapter, the page listener and the delete path. Each page change updates them,
 * posts a read event and sets an "n/total" title. A confirmed delete removes the file and its
 * anti-peep copy, posts a delete event, and drops the entry from the list. The pager is then
 * rebuilt, and the fragment goes back once no images remain.
 */
package a.zero.antivirus.security.function.applock.activity.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmDialogStyle3;
import a.zero.antivirus.security.function.applock.event.AppLockImageDeleteEvent;
import a.zero.antivirus.security.function.applock.event.AppLockImageReadEvent;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepFileUtil;
import a.zero.antivirus.security.function.clean.file.FileType;
import a.zero.antivirus.security.function.filecategory.FileCategoryManager;
import a.zero.antivirus.security.util.ButtonClickUtil;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.imageloader.ImageLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLockImageShareFragment extends BaseFragment {

    public static final String TAG = AppLockImageShareFragment.class.getName();

    /**
     * Argument keys: ARG_PARAM1 is the String[] of full paths, ARG_PARAM2 the starting index and
     * ARG_PARAM3 the scrollable flag.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    private CommonTitle mCommonTitle;
    private View mDeleteBtn;
    private ViewPager mViewPager; // 显示图片的容器

    /**
     * A mutable copy of the argument paths, or a one-element subList view of that copy when not
     * scrollable. Deletion removes from it in place.
     */
    private List<String> mFullPathList;
    private int mCurrImagePosition;
    private PagerAdapter mPagerAdapter;
    /**
     * Path of the page being shown. Set to "" once the list is empty.
     */
    private String mCurrImagePath;

    private boolean mIsScrollableViewPager;
    private View mShareBtn;

    /**
     * Deletes the image, then its anti-peep copy from AntiPeepFileUtil.convertPath. A successful
     * delete removes the entry from the list and refreshes the pager, once even when both files
     * go.
     */
    private void deleteImage(String fullPath) {
        boolean result = FileUtil.deleteFile(fullPath);
        if (result) {
            ArrayList<String> filePathList = new ArrayList<>();
            filePathList.add(fullPath);
            try {
                // A failure to remove the media entry is only printed, so the list and pager are
                // still updated.
                FileCategoryManager.getInstence().deleteFileUriByPath(FileType.IMAGE, filePathList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateDataOnDeleted();
            updateInterfaceOnDelete();
        }

        String antiPeepPath = AntiPeepFileUtil.convertPath(fullPath);
        boolean imageDeleted = result;
        result = FileUtil.deleteFile(antiPeepPath);
        if (result) {
            ArrayList<String> filePathList = new ArrayList<>();
            filePathList.add(antiPeepPath);
            try {
                FileCategoryManager.getInstence().deleteFileUriByPath(FileType.IMAGE, filePathList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!imageDeleted) {
                updateDataOnDeleted();
                updateInterfaceOnDelete();
            }
        }
    }

    /**
     * Builds the same three-key Bundle that newInstance builds, for use with startFragment.
     */
    public static Bundle getBundleArgs(List<String> fullPathList, int position, boolean isScrollable) {
        Bundle args = new Bundle();
        String[] strArray = new String[fullPathList.size()];
        for (int i = 0; i < fullPathList.size(); i++) {
            strArray[i] = fullPathList.get(i);
        }
        args.putStringArray(AppLockImageShareFragment.ARG_PARAM1, strArray);
        args.putInt(AppLockImageShareFragment.ARG_PARAM2, position);
        args.putBoolean(AppLockImageShareFragment.ARG_PARAM3, isScrollable);
        return args;
    }

    private void initData() {
        String[] fullPathStrArray = getArguments().getStringArray(ARG_PARAM1);
        // Copied into an ArrayList because the array-backed list from Arrays.asList cannot shrink,
        // and deletion calls remove.
        List<String> fullPathList = new ArrayList<>(Arrays.asList(fullPathStrArray));
        mCurrImagePosition = getArguments().getInt(ARG_PARAM2);
        mIsScrollableViewPager = getArguments().getBoolean(ARG_PARAM3);

        if (mIsScrollableViewPager) {
            mFullPathList = fullPathList;
        } else {
            // Position must be a valid index. For example, five paths with position 3 leave only
            // the fourth path, shown at index 0.
            mFullPathList = fullPathList.subList(mCurrImagePosition, mCurrImagePosition + 1);
            mCurrImagePosition = 0;// 只有一个，固定位置信息
        }
    }

    /**
     * @param isScrollable：是否可以左右滚动the viewpager items
     * @return a new instance of fragment AppLockImageShareFragment.
     */
    public static AppLockImageShareFragment newInstance(String[] fullPathArray, int imagePosition, boolean isScrollable) {
        AppLockImageShareFragment fragment = new AppLockImageShareFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PARAM1, fullPathArray);
        args.putInt(ARG_PARAM2, imagePosition);
        args.putBoolean(ARG_PARAM3, isScrollable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deletion targets mCurrImagePath as it stands when the dialog listener runs, not when the
     * dialog was opened.
     */
    private void popDialogBeforeDeleteImage() {
        final ConfirmDialogStyle3 confirmDialog = new ConfirmDialogStyle3(getActivity(), true);
        confirmDialog.setTitleText(R.string.duplicate_photos_delete_alert_title);
        confirmDialog.setMessage1Text(R.string.duplicate_photos_delete_alert_desc);
        confirmDialog.setOkText(R.string.common_ok);
        confirmDialog.setCancelText(R.string.common_cancel);
        confirmDialog.setOnConfirmListener(new ConfirmCommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean isCancel) {
                // 不删除图片
                if (!isCancel) {
                    return;
                }

                deleteImage(mCurrImagePath);
            }
        });
        // The dialog is cancelable, so back or an outside touch ends here and only dismisses it.
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Converts the files to absolute paths and delegates to the String[] overload, which all
     * overloads end in.
     */
    public static AppLockImageShareFragment newInstance(File[] fileArray, int imagePosition, boolean isScrollable) {
        String[] strFullPathArray = new String[fileArray.length];
        for (int i = 0; i < fileArray.length; i++) {
            File file = fileArray[i];
            strFullPathArray[i] = file.getAbsolutePath();
        }

        return newInstance(strFullPathArray, imagePosition, isScrollable);
    }

    public static AppLockImageShareFragment newInstance(List<String> fullPathList, int imagePosition, boolean isScrollable) {
        String[] strFullPathArray = new String[fullPathList.size()];
        for (int i = 0; i < fullPathList.size(); i++) {
            strFullPathArray[i] = fullPathList.get(i);
        }

        return newInstance(strFullPathArray, imagePosition, isScrollable);
    }

    /**
     * Expects a Bundle in the getBundleArgs layout. The fragment is added on top of whatever is in
     * container id and put on the back stack, so back returns to it. commitAllowingStateLoss lets
     * the commit go through even after the activity state has been saved.
     */
    public static void startFragment(int id, Bundle args, FragmentManager fragmentManager) {
        String[] fullPathArray = args.getStringArray(ARG_PARAM1);
        int imagePosition = args.getInt(ARG_PARAM2);

        boolean isScrollable = args.getBoolean(ARG_PARAM3);

        AppLockImageShareFragment fragment = AppLockImageShareFragment.newInstance(
                fullPathArray,
                imagePosition,
                isScrollable);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(id, fragment, AppLockImageShareFragment.class.getSimpleName());
        transaction.addToBackStack(AppLockImageShareFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    private void shareImageAndText() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are needed in practice, because the adapter reads mFullPathList.
        if (getArguments() != null) {
            initData();
        }

        // Each page is a freshly inflated ImageView, filled by ImageLoader from the path at that
        // position.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return mFullPathList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageLoader imageLoader = ImageLoader.getInstance(container.getContext());

                ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.app_lock_image_share_fragment_iamge_layout, null);

                container.addView(imageView);

                imageLoader.displayImage(mFullPathList.get(position), imageView);

                return imageView;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page.
                // After a delete, the pages then show the shifted list instead of stale images.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // The page object returned by instantiateItem is the view itself.
                return view == o;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.app_lock_image_share_fragment_layout, container, false);
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCommonTitle = (CommonTitle) view.findViewById(R.id.title);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mShareBtn = view.findViewById(R.id.share_image);
        mDeleteBtn = view.findViewById(R.id.delete_image);

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonClickUtil.isFastDoubleClick()) {
                    return;
                }

                shareImageAndText();
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonClickUtil.isFastDoubleClick()) {
                    return;
                }

                popDialogBeforeDeleteImage();
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each swipe updates the shared position and path and posts a read event before
                // the title is redrawn.
                updateDataOnSlid(position);
                updateInterfaceOnSlid();
            }
        });
        mViewPager.setCurrentItem(mCurrImagePosition);

        mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {

            @Override
            public void onBackClick() {
                back();
            }
        });

        // Sets the current path, read event and title for the starting page directly, not through
        // the page listener.
        updateDataOnSlid(mCurrImagePosition);
        updateInterfaceOnSlid();
    }

    private void updateDataOnDeleted() {
        Loger.d(TAG, "updateDataOnDeleted");

        // The event carries the path being deleted, taken before mCurrImagePath moves to the next
        // image.
        MainApplication.postEvent(new AppLockImageDeleteEvent(mCurrImagePath));
        mFullPathList.remove(mCurrImagePosition);
        int listSize = mFullPathList.size();
        // Keeps the same index, which now holds the next image, unless the last one was removed.
        // For example, removing index 2 of 3 leaves 2 items and moves to index 1. Removing the
        // only item gives -1, which is clamped to 0.
        if (mCurrImagePosition >= listSize) {
            mCurrImagePosition = listSize - 1;// if delete the last one,display the new last one, or the first if postion < 0
            mCurrImagePosition = mCurrImagePosition < 0 ? 0 : mCurrImagePosition;
        }

        if (listSize > 0) {
            mCurrImagePath = mFullPathList.get(mCurrImagePosition);
        } else {
            mCurrImagePath = "";
        }
    }

    /**
     * Position must be a valid index into mFullPathList; it comes from the pager or from the
     * starting argument.
     */
    private void updateDataOnSlid(int position) {
        Loger.d(TAG, "updateDataOnSlid-position" + position);
        mCurrImagePosition = position;
        mCurrImagePath = mFullPathList.get(mCurrImagePosition);

        MainApplication.postEvent(new AppLockImageReadEvent(mCurrImagePath));
    }

    private void updateInterfaceOnDelete() {
        // The title is 1-based: index 1 of 5 shows "2/5". Once the list is empty it reads "1/0"
        // until back runs.
        mCommonTitle.setTitleName(mCurrImagePosition + 1 + "/" + mFullPathList.size());
        mPagerAdapter.notifyDataSetChanged();

        // no picture
        if (mFullPathList.size() == 0) {
            // Leaves the fragment when the last image is gone, so the pager never sits empty.
            back();
        }
    }

    private void updateInterfaceOnSlid() {
        mCommonTitle.setTitleName(mCurrImagePosition + 1 + "/" + mFullPathList.size());
    }
}
