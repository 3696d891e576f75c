/*
 * Keeps two in-memory photo lists, unread and all, and changes files, database rows and these
 * lists together. Reads and swaps of the lists lock on this object. Scans, moves and deletions
 * share one worker thread, so they run in the order requested. Each change ends by posting an
 * event.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AntiPeepAllUpdateDoneEvent;
import a.zero.antivirus.security.function.applock.event.AntiPeepUnreadUpdateDoneEvent;
import a.zero.antivirus.security.function.applock.event.OnIntruderReadPhotoChangedEvent;
import a.zero.antivirus.security.function.applock.event.OnIntruderUnreadPhotoChangedEvent;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.model.dao.AntiPeepDao;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The intruder photos: the files in the unread and photo folders that have a row in
 * anti_peep_table (which names the app). Loads run on one worker thread and are handed over on
 * the main thread, followed by the matching done event.
 */
public class AntiPeepDataManager {
	private static final String TAG = "AntiPeepDataManager";

	private static AntiPeepDataManager sInstance;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Null means not yet read from disk; getUnreadPhoto and addPhoto fill it on first use.
	 */
	private List<AntiPeepBean> mUnreadPhoto;
	/**
	 * Stays empty until updateAllPhoto delivers; then read photos come first, unread ones after.
	 */
	private List<AntiPeepBean> mAllPhoto = new ArrayList<AntiPeepBean>();

	private AntiPeepDataManager(Context context) {
	}

	private static AntiPeepDao dao() {
		return LauncherModel.getInstance().getDataProvider().getAntiPeepDao();
	}

	public static synchronized AntiPeepDataManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AntiPeepDataManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private List<AntiPeepBean> loadPhotos(String dir, boolean isRead) {
		List<AntiPeepBean> beans = new ArrayList<AntiPeepBean>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// Only regular .jpg files count, which also skips the unread folder when PHOTO_DIR
				// is scanned.
				if (!file.isFile() || !name.endsWith(".jpg")) {
					continue;
				}
				try {
					AntiPeepBean bean = new AntiPeepBean();
					bean.setPath(file.getPath());
					// The name without ".jpg" must be a number, the capture time in ms:
					// "12345.jpg" gives 12345; any other name is logged and left out.
					bean.setCreateTime(Long.parseLong(name.substring(0, name.length() - 4)));
					bean.setRead(isRead);
					beans.add(bean);
				} catch (NumberFormatException e) {
					Loger.w(TAG, "not a photo of ours: " + name);
				}
			}
		}
		// The DAO gets the list even when the folder is missing and it is empty; the beans carry
		// path, time and read flag but no package name.
		dao().initAntiPeepBean(beans);
		return beans;
	}

	/**
	 * The unread photos as last loaded; read from disk on the first call.
	 */
	public synchronized List<AntiPeepBean> getUnreadPhoto() {
		if (mUnreadPhoto == null) {
			mUnreadPhoto = loadPhotos(AntiPeepFileUtil.UNREAD_DIR, false);
		}
		// A copy is returned, so callers can change it without touching the cache.
		return new ArrayList<AntiPeepBean>(mUnreadPhoto);
	}

	public synchronized List<AntiPeepBean> getUnreadPhotoAfterUpdate() {
		return mUnreadPhoto != null ? mUnreadPhoto : new ArrayList<AntiPeepBean>();
	}

	public synchronized List<AntiPeepBean> getAllPhotoAfterUpdate() {
		return mAllPhoto;
	}

	public void updateUnreadPhoto() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<AntiPeepBean> unread = loadPhotos(AntiPeepFileUtil.UNREAD_DIR, false);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (AntiPeepDataManager.this) {
							// The list is swapped in on the main thread before the event is
							// posted, so listeners calling getUnreadPhotoAfterUpdate get the new
							// list.
							mUnreadPhoto = unread;
						}
						MainApplication.postEvent(new AntiPeepUnreadUpdateDoneEvent());
					}
				});
			}
		});
	}

	public void updateAllPhoto() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<AntiPeepBean> unread = loadPhotos(AntiPeepFileUtil.UNREAD_DIR, false);
				final List<AntiPeepBean> all = loadPhotos(AntiPeepFileUtil.PHOTO_DIR, true);
				all.addAll(unread);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (AntiPeepDataManager.this) {
							// The unread cache gets its own copy, so later additions to it do not
							// change mAllPhoto.
							mUnreadPhoto = new ArrayList<AntiPeepBean>(unread);
							mAllPhoto = all;
						}
						MainApplication.postEvent(new AntiPeepAllUpdateDoneEvent());
					}
				});
			}
		});
	}

	/**
	 * Registers a photo just taken of someone trying to open packageName; it stays unread until a
	 * gallery has shown it.
	 */
	public void addPhoto(String packageName, String path, long createTime) {
		AntiPeepBean bean = new AntiPeepBean();
		bean.setPackageName(packageName);
		bean.setPath(path);
		bean.setCreateTime(createTime);
		// The row is written on the caller's thread; the photo file must already exist so that a
		// first-time scan below finds it.
		dao().insertPeep(bean);
		synchronized (this) {
			if (mUnreadPhoto == null) {
				// If the cache was never loaded, a full scan picks up the new file with the
				// others; mAllPhoto is not changed here.
				mUnreadPhoto = loadPhotos(AntiPeepFileUtil.UNREAD_DIR, false);
			} else {
				mUnreadPhoto.add(bean);
			}
		}
		MainApplication.postEvent(new OnIntruderUnreadPhotoChangedEvent());
	}

	/**
	 * Moves every unread photo to the photo folder.
	 */
	public void setAllPhotoRead() {
		final List<AntiPeepBean> unread;
		synchronized (this) {
			// getUnreadPhoto takes the same lock again, which Java allows; it loads the cache if
			// needed and returns a copy that the worker then owns.
			unread = getUnreadPhoto();
			mUnreadPhoto = new ArrayList<AntiPeepBean>();
			for (AntiPeepBean bean : mAllPhoto) {
				bean.setRead(true);
			}
		}
		if (unread.isEmpty()) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The photo folder is created first so renameTo has a target, e.g.
				// unread/12345.jpg moves to intruder/12345.jpg.
				new File(AntiPeepFileUtil.PHOTO_DIR).mkdirs();
				for (AntiPeepBean bean : unread) {
					String readPath = AntiPeepFileUtil.getReadPath(bean.getPath());
					// A failed rename keeps the bean's old path and flag, and the bean still goes
					// to updatePeepPath with the rest.
					if (new File(bean.getPath()).renameTo(new File(readPath))) {
						bean.setPath(readPath);
						bean.setRead(true);
					}
				}
				dao().updatePeepPath(unread);
				MainApplication.postEvent(new OnIntruderUnreadPhotoChangedEvent());
				MainApplication.postEvent(new OnIntruderReadPhotoChangedEvent());
			}
		});
	}

	public void deletePhoto(final AntiPeepBean bean) {
		synchronized (this) {
			// Cached entries are matched by path, not by object, so a copy of the bean removes
			// them too.
			removeByPath(mAllPhoto, bean.getPath());
			if (mUnreadPhoto != null) {
				removeByPath(mUnreadPhoto, bean.getPath());
			}
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FileUtil.deleteFile(bean.getPath());
				// The file is also deleted under its other folder, covering a photo moved after
				// this bean's path was taken.
				FileUtil.deleteFile(AntiPeepFileUtil.convertPath(bean.getPath()));
				dao().deletePeep(bean);
				MainApplication.postEvent(bean.isRead() ? new OnIntruderReadPhotoChangedEvent()
						: new OnIntruderUnreadPhotoChangedEvent());
			}
		});
	}

	public void deleteAllPhotos() {
		synchronized (this) {
			mAllPhoto = new ArrayList<AntiPeepBean>();
			mUnreadPhoto = new ArrayList<AntiPeepBean>();
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Only .jpg files are removed; the unread folder inside PHOTO_DIR is a directory
				// and stays.
				deleteJpgs(AntiPeepFileUtil.UNREAD_DIR);
				deleteJpgs(AntiPeepFileUtil.PHOTO_DIR);
				dao().deleteAllPeep();
				MainApplication.postEvent(new OnIntruderUnreadPhotoChangedEvent());
				MainApplication.postEvent(new OnIntruderReadPhotoChangedEvent());
			}
		});
	}

	private static void deleteJpgs(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					file.delete();
				}
			}
		}
	}

	private static void removeByPath(List<AntiPeepBean> list, String path) {
		// Walking backwards keeps the indexes of unvisited entries valid after a removal, and
		// every matching entry goes, not just the first.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getPath().equals(path)) {
				list.remove(i);
			}
		}
	}
}
