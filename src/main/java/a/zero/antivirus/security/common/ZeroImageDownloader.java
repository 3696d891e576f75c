/*
 * Extends the image loader's downloader for non-standard URIs, choosing a path by the type of
 * extra. With a Resources extra, the URI's last path segment is opened as a raw resource id in
 * those resources. Otherwise the URI is taken as a package name, and that package's resources
 * supply either a drawable named by a String extra or the app's icon. When the package or its
 * application info cannot be found, the base implementation handles the request.
 */
package a.zero.antivirus.security.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class ZeroImageDownloader extends BaseImageDownloader {
	private PackageManager mPackageManager;
	
	public ZeroImageDownloader(Context context) {
		super(context);
		mPackageManager = context.getPackageManager();
	}
	
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		Resources res = null;
		if(extra instanceof Resources) {
			// 最后一段路径为资源id
			String part = imageUri.substring(Math.min(imageUri.length() - 1, imageUri.lastIndexOf("/") + 1));
			int resId = 0;
			try {
				resId = Integer.valueOf(part);
			} catch (NumberFormatException e) {
				Log.e(ImageLoader.TAG, "getStreamFromOtherSource: imageUri ："+imageUri+" loaded failed！");
				return null;
			}
			res = (Resources) extra;
			return res.openRawResource(resId);
		} else {
			// imageUri为应用包名
			try {
				res = mPackageManager.getResourcesForApplication(imageUri);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(res == null) {
				return super.getStreamFromOtherSource(imageUri, extra);
			}
			
			int resId = 0;
			ApplicationInfo appInfo = null;
			if(extra instanceof String) {
				resId = res.getIdentifier((String)extra, "drawable", imageUri);
				return res.openRawResource(resId);
			} else {
				try {
					appInfo = mPackageManager.getApplicationInfo(imageUri, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(appInfo == null) {
					return super.getStreamFromOtherSource(imageUri, extra);
				}
				resId = appInfo.icon;
				return res.openRawResource(resId);
			}
		}
	}
	
}
