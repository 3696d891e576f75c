package a.zero.antivirus.security.util.volleyplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * Runs DiskCacheFileRequests on its own Volley queue and keeps their files under the app's cache
 * folder; a file already there is answered at once.
 */
public class DiskCacheManager {
	private static final String DIR_NAME = "volley_file_cache";
	private static DiskCacheManager sInstance;

	private final RequestQueue mQueue;
	private final File mDir;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private DiskCacheManager(Context context) {
		mQueue = Volley.newRequestQueue(context);
		mDir = new File(context.getCacheDir(), DIR_NAME);
	}

	public static synchronized DiskCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DiskCacheManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public void addQueue(final DiskCacheFileRequest request) {
		request.setDirectory(mDir);
		final File cached = request.getCacheFile();
		if (cached.isFile() && cached.length() > 0) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					request.deliverResponse(cached.getPath());
				}
			});
			return;
		}
		mQueue.add(request);
	}
}
