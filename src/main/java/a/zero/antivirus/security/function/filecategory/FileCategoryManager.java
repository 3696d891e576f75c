/*
 * Keeps a count and total size for each FileType. Media types are filled from MediaStore aggregate
 * queries, APK from installed non-system apps, and OTHER as used space left after the other
 * categories. A single instance is created by initSingleton and read through getInstence. Its
 * subscriber refreshes one type plus OTHER when files change, and refreshes APK after the system
 * cache scan. updateCategoryInfo refreshes all types in the background, guarded by
 * mUpdatingAllCategoryInfo, then posts a finish event. queryCategoryFiles lists individual files
 * and returns them through a callback.
 */
package a.zero.antivirus.security.function.filecategory;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ActionAsyncTask;
import a.zero.antivirus.security.common.ActionCallback;
import a.zero.antivirus.security.function.clean.event.CleanScanDoneEvent;
import a.zero.antivirus.security.function.clean.file.FileType;
import a.zero.antivirus.security.function.filecategory.event.OnFileCategoryFileChangeEvent;
import a.zero.antivirus.security.function.filecategory.event.OnFileCategoryInvalidateEvnet;
import a.zero.antivirus.security.function.filecategory.event.OnFileCategoryUpdateFinishEvent;
import a.zero.antivirus.security.manager.AbstractManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.StorageUtil.SDCardInfo;
import a.zero.antivirus.security.util.file.FileSizeFormatter;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件类别管理器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FileCategoryManager extends AbstractManager {

	public static final String TAG = "FileCategoryManager";

	/**
	 * Volume name passed to each MediaStore getContentUri call, naming the primary external
	 * storage.
	 */
	private static final String VOLUMENAME = "external";

	private Context mContext;
	private ContentResolver mCr;

	/**
	 * Order matters: OTHER is last, and loops bounded by length - 1 rely on that to skip it and to
	 * compute it after the rest.
	 */
	private final FileType[] mFileTypes = { FileType.IMAGE, FileType.APK,
			FileType.VIDEO, FileType.MUSIC, FileType.OTHER };

	/**
	 * A concurrent map, because entries are written from background threads (the async handler and
	 * ZAsyncTask); getCategory creates entries lazily.
	 */
	private final Map<FileType, Category> mFileCategories = new ConcurrentHashMap<FileType, Category>();
	private static FileCategoryManager sCategoryMgr;
	/**
	 * Cached pool used only by queryCategoryFiles.
	 */
	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * Mime types that buildDocSelection joins with OR for DOCUMENT queries.
	 */
	private static final String[] DOC_MIMETYPES = new String[] {
			"text/plain",
			"application/pdf",
			"application/msword",
			"application/vnd.ms-excel",
	};

	/** sd卡信息 **/
	private volatile SDCardInfo mSDCardInfo = new SDCardInfo();
	/** 所有外部存储路径 **/
	private Set<String> mSDCardDirs = new HashSet<String>();

	/**
	 * Set before the background pass starts and cleared in onPostExecute. It blocks overlapping
	 * full refreshes and stops the scan-done handler from posting a second finish event.
	 */
	private boolean mUpdatingAllCategoryInfo;

	/**
	 * Stores the application context rather than the one passed in, and registers the subscriber
	 * at once, so events can arrive before onStartLoader has run.
	 */
	private FileCategoryManager(Context context) {
		mContext = context.getApplicationContext();
		mCr = mContext.getContentResolver();
		// 注册
		MainApplication.getGlobalEventBus().register(mEventSubscriber);
	}
	
	/**
	 * Returns null until initSingleton has been called.
	 */
	public static FileCategoryManager getInstence() {
		return sCategoryMgr;
	}
	
	/**
	 * Each call replaces the instance and registers a new subscriber.
	 */
	public static void initSingleton(Context context) {
		sCategoryMgr = new FileCategoryManager(context);
	}

	/**
	 * 分类文件失效监听事件类
	 */
	private final Object mEventSubscriber = new Object() {

		// Runs on an EventBus background thread. SD card info is refreshed first because OTHER
		// depends on it, then the changed type, then OTHER so it subtracts the new size, and
		// finally an invalidate event is posted.
		@Subscribe(threadMode = ThreadMode.ASYNC)
		public void onEventAsync(OnFileCategoryFileChangeEvent event) {
            // update sdcard info
            mSDCardInfo = StorageUtil.getSDCardInfo(mContext);

            FileType fileType = event.mType;

			// update current FileType
            updateCategoryInfoByFileType(fileType);

            // update other fileCategory
            updateCategoryInfoByFileType(FileType.OTHER);

			// post refresh event
			MainApplication.getGlobalEventBus().post(new OnFileCategoryInvalidateEvnet());
		}

		// Runs on the main thread. When no full update is in progress it posts the finish event
		// itself; otherwise onPostExecute posts it.
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(CleanScanDoneEvent event) {

			// 只在系统缓存扫描完成时刷新安装包分类
			if (!event.equals(CleanScanDoneEvent.SysCacheScanDoneEvent)) {
				return;
			}

			updateAPKFileType();

			if(!mUpdatingAllCategoryInfo){
				MainApplication.postEvent(new OnFileCategoryUpdateFinishEvent());
			}
		}
	};

	/**
	 * 更新apk类型
	 */
	private void updateAPKFileType() {
		// Count is the list length and size is the sum of the app sizes; for example, apps of 10
		// MB and 5 MB give count 2 and size 15 MB.
		ArrayList<AppItemInfo> appItems = AppManager.getInstance()
				.getNotSystemApps();
		final int size = appItems.size();
		long totalSize = 0;
		for (int i = 0; i < size; i++) {
			totalSize += appItems.get(i).getSize();
		}
		setCategory(FileType.APK, size, totalSize);
	}

		
	@Override
	public void onStartLoader() {
		// Collects all external storage paths at load; getAllExternalPath returns this set.
		mSDCardDirs = StorageUtil.getAllExternalPaths(mContext);
	}

	@Override
	public void onLoadFininsh() {

	}

	@Override
	public void onPostMsg() {
	}
	

	public FileType[] getAllFileTypes() {
		return mFileTypes;
	}

	/**
	 * APK counts as initialised once either field is non-zero; a device with no user apps never
	 * reaches that, so it rescans packages on each update.
	 */
	private boolean isApkCategoryInit(){
		Category category = getCategory(FileType.APK);
		return category.mCount!=0 || category.mSize !=0;
	}

	/**
	 * 检索分类文件，包括文件的路径，名称
	 * 
	 * @param types
	 * @param actionCallback
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void queryCategoryFiles(ActionCallback<Void, ArrayList<CategoryFile>> actionCallback,
			FileType... types) {
		// Queries each requested type in turn on mExecutor and concatenates the lists; null
		// varargs yield an empty list.
		ActionAsyncTask<FileType, Void, ArrayList<CategoryFile>> actionAsyncTask = new ActionAsyncTask<FileType, Void, ArrayList<CategoryFile>>(
                actionCallback) {
			@Override
			protected ArrayList<CategoryFile> doBackgroundAction(
					FileType... params) {
				ArrayList<CategoryFile> files = new ArrayList<CategoryFile>();
				if (params != null) {
					for (FileType fileType : params) {
						files.addAll(queryCategoryFilesSync(fileType));
					}
				}
				return files;
			}
		};
		actionAsyncTask.executeOnExecutor(mExecutor, types);
	}

	/**
	 * 注意在子线程中调用，检索分类文件，包括文件的路径，名称
	 * 
	 * @param fileType
	 */
	private ArrayList<CategoryFile> queryCategoryFilesSync(FileType fileType) {
		ArrayList<CategoryFile> files = new ArrayList<>();
		Uri uri = getContentUriByCategory(fileType);
		// Types without a MediaStore URI, such as APK and OTHER, return an empty list.
		if (uri == null) {
			return files;
		}

		// The selection is null for IMAGE, VIDEO and MUSIC, so every row of that table is
		// returned.
		String select = buildSelectionByFileType(fileType);
		String[] projection = { FileColumns._ID, FileColumns.DATA,
				FileColumns.SIZE, FileColumns.DATE_MODIFIED };

		Cursor cursor = mCr.query(uri, projection, select, null, null);
		if (cursor == null) {
			return files;
		}

		try {
			// Column indexes are resolved once before the loop. mIsChecked is left false on each
			// new file.
			if (cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndex(FileColumns.DATA);
				int sizeIndex = cursor.getColumnIndex(FileColumns.SIZE);
				int lastModifyTimeIndex = cursor
						.getColumnIndex(FileColumns.DATE_MODIFIED);

				do {
					String path = cursor.getString(dataIndex);
					CategoryFile file = new CategoryFile();
					file.mType = fileType;
					file.mPath = path;
					file.mParent = FileUtil.getPathFromFilepath(file.mPath);
					file.mName = FileUtil.getNameFromFilepath(file.mPath);
					file.mSize = cursor.getLong(sizeIndex);
					file.mLastModifyTime = cursor.getLong(lastModifyTimeIndex);
					files.add(file);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return files;
	}

	/**
	 * 根据path删除数据库中对应记录
	 * 
	 * @param list
	 */
	public void deleteFileUriByPath(FileType fileType, List<String> list) {
		// Builds one delete per path, matched on the DATA column, and applies them as a single
		// batch to the URI's authority. Failures are only logged.
		Uri uri = getContentUriByCategory(fileType);
		if (uri == null || list == null || list.size() == 0) {
			return;
		}
		int size = list.size();

		ArrayList<ContentProviderOperation> sOperations = new ArrayList<ContentProviderOperation>(
				size);
		for (String path : list) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(uri);
			builder.withSelection(MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
			sOperations.add(builder.build());
		}
		try {
			mCr.applyBatch(uri.getAuthority(), sOperations);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * sd卡信息 ，包括剩余大小，总大小
	 * 
	 * @return
	 */
	public SDCardInfo getSDCardInfo() {
		return mSDCardInfo;
	}

	/**
	 * 更新分类文件，只是更新数量和大小，不并扫描路径和文件名
	 */
	public void updateCategoryInfo() {
		// Returns at once while a full pass is still running.
		if (mUpdatingAllCategoryInfo) {
			return;
		}

		this.mUpdatingAllCategoryInfo = true;

		ZAsyncTask<Void, Void, SDCardInfo> zAsyncTask = new ZAsyncTask<Void, Void, SDCardInfo>() {

			@Override
			protected SDCardInfo doInBackground(Void... params) {
				// Reads fresh SD card info for this pass, but it is stored in mSDCardInfo only in
				// onPostExecute.
				SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo(mContext);
				Loger.d(TAG, "start updateCategoryInfo.");
				// The loop bound skips the trailing OTHER, which runs last so it subtracts the
				// sizes just updated.
				for (int i = 0, size = mFileTypes.length - 1; i < size; i++) {
					updateCategoryInfoByFileType(mFileTypes[i], sdCardInfo);
				}
				updateCategoryInfoByFileType(FileType.OTHER, sdCardInfo);
				Loger.d(TAG, "end of updateCategoryInfo.");
				return sdCardInfo;
			}

			@Override
			protected void onPostExecute(SDCardInfo sdCardInfo) {
				mSDCardInfo = sdCardInfo;
				mUpdatingAllCategoryInfo = false;
				MainApplication.postEvent(new OnFileCategoryUpdateFinishEvent());
			}
		};
		zAsyncTask.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void updateCategoryInfoByFileType(FileType type) {
		updateCategoryInfoByFileType(type, mSDCardInfo);
	}

	/**
	 * 更新分类文件，只是更新数量和大小，不并扫描路径和文件名
	 */
	private void updateCategoryInfoByFileType(FileType type,
			SDCardInfo sdCardInfo) {
		long start = SystemClock.currentThreadTimeMillis();
		// For APK, use AppManager's list once it is complete. Otherwise scan installed packages
		// only if no APK totals exist yet; if they do, keep the previous values.
		if (type == FileType.APK){
			if(AppManager.getInstance().isComplete()){
				updateAPKFileType();
			}else if(!isApkCategoryInit()){
				long count = 0;
				long size = 0;
				List<PackageInfo> apks = AppUtils.getInstalledPackages(mContext);
				for (PackageInfo packageInfo : apks) {
					if (AppUtils.isSystemApp(packageInfo.applicationInfo)) {
						continue;
					}
					
					count++;
					size += FileUtil.getApkSize(mContext, packageInfo.packageName);
				}
				
				setCategory(type, count, size);
			}
			
		} else if (type == FileType.OTHER) {
			// OTHER is used space minus every other tracked category. For example, total 64 GB and
			// free 20 GB give 44 GB used; minus IMAGE 10, APK 4, VIDEO 6 and MUSIC 2 leaves 22 GB.
			long total = sdCardInfo.mTotal;
			long free = sdCardInfo.mFree;
			long other = total - free;
			if (Loger.DEBUG) {
				Loger.d(TAG, "sd卡总空间 - " + FileSizeFormatter.formatFileSize(total));
				Loger.d(TAG, "sd卡free空间 - " + FileSizeFormatter.formatFileSize(free));
				Loger.d(TAG, "sd卡已使用空间 - " + FileSizeFormatter.formatFileSize(other));
			}

			for (int i = 0; i < mFileTypes.length - 1; i++) {
				Category category = mFileCategories.get(mFileTypes[i]);
				if (category != null) {
					other -= category.mSize;
				}
			}
			
			// OTHER stores Long.MAX_VALUE as its count instead of a real file count.
			setCategory(type, Long.MAX_VALUE , other);
			
		} else {
			Uri uri = getContentUriByCategory(type);
			long size = 0;
			long count = 0;
			if (uri != null) {
				// The aggregate projection makes the provider return one row holding the count and
				// the summed _size, not one row per file.
				String[] projection = new String[] { "COUNT(*)", "SUM(_size)" };
				String select = buildSelectionByFileType(type);
				Cursor cursor = null;
				try {
					cursor = mCr.query(uri, projection, select, null, null);
					// A failed or empty query leaves count and size at zero, and those zeros are
					// still stored.
					if (cursor != null && cursor.moveToFirst()) {
						count = cursor.getLong(0);
						size = cursor.getLong(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				setCategory(type, count, size);
			}
		}
		long end = SystemClock.currentThreadTimeMillis();
		Loger.d(TAG, "刷新文件分类[" + type.getName() + "]耗时-" + (end - start));

	}

	/**
	 * 设置category
	 * 
	 * @param type
	 * @param count
	 * @param size
	 */
	private void setCategory(FileType type, long count, long size) {
		// Updates the shared Category object in place, so anyone holding it sees the new values.
		Category category = getCategory(type);
		category.mCount = count;
		category.mSize = size;
	}

	/**
	 * 根据文件类型返回CATEGORY
	 * 
	 * @param type
	 * @return
	 */
	public Category getCategory(FileType type) {
		// Creates and stores a zeroed Category on first use, so this never returns null.
		Category category = mFileCategories.get(type);
		if (category == null) {
			category = new Category();
			mFileCategories.put(type, category);
		}
		return category;
	}

	/**
	 * 获取文件分类map
	 * 
	 * @return
	 */
	public Map<FileType, Category> getFileCategories() {
		// Returns the live map, not a copy.
		return mFileCategories;
	}

	/**
	 * 查询条件
	 * 
	 * @return
	 */
	private String buildSelectionByFileType(FileType type) {
		// Only COMPRESSION and DOCUMENT need a filter, because they read the generic Files table;
		// every other type gets null.
		String selection = null;
		switch (type) {
		case COMPRESSION:
			selection = "mime_type='application/zip'";
			break;
		case DOCUMENT:
			selection = buildDocSelection();
			break;
		default:
			break;
		}

		return selection;
	}

	/**
	 * 根据文件分类获取Uri
	 * 
	 * @return
	 */
	private Uri getContentUriByCategory(FileType type) {
		// Only IMAGE, VIDEO, MUSIC, DOCUMENT and COMPRESSION map to a URI; any other type yields
		// null. DOCUMENT and COMPRESSION share the Files table and fall through to the default
		// break.
		Uri uri = null;
		try {
			switch (type) {
			case IMAGE:
				uri = android.provider.MediaStore.Images.Media
						.getContentUri(VOLUMENAME);
				break;
			case VIDEO:
				uri = MediaStore.Video.Media.getContentUri(VOLUMENAME);
				break;
			case MUSIC:
				uri = MediaStore.Audio.Media.getContentUri(VOLUMENAME);
				break;
			case DOCUMENT:
			case COMPRESSION:
				uri = MediaStore.Files.getContentUri(VOLUMENAME);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return uri;

	}

	public boolean isUpdatingAllCategoryInfo(){
		return mUpdatingAllCategoryInfo;
	}
	
	/**
	 * 按文档类型的mime_type拼接查询条件
	 */
	private String buildDocSelection() {
		// Produces terms such as mime_type='text/plain' OR mime_type='application/pdf', one per
		// listed type; an empty array would give an empty string.
		final StringBuilder selection = new StringBuilder();
		final int length = DOC_MIMETYPES.length;
		if (length > 0) {
			String converColumeName = MediaStore.Files.FileColumns.MIME_TYPE;
			selection.append(converColumeName+"");
			selection.append("='");
			selection.append(DOC_MIMETYPES[0]);
			selection.append("'");
			for (int i = 1; i < length; i++) {
				selection.append(" OR ");
				selection.append(converColumeName+"");
				selection.append("='");
				selection.append(DOC_MIMETYPES[i]);
				selection.append("'");
			}
		}
		return selection.toString();
	}

	/**
	 * Empty until onStartLoader runs; returns the live set.
	 */
	public Set<String> getAllExternalPath() {
		return mSDCardDirs;
	}
}
