package a.zero.antivirus.security.util.volleyplus;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import a.zero.antivirus.security.util.MD5Util;

/**
 * Downloads a file (a message's picture) into the disk cache folder and answers its local path.
 * The file is kept as downloaded: the size and bitmap config given are how the caller decodes it
 * later. DiskCacheManager answers a file already downloaded without a second fetch.
 */
public class DiskCacheFileRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private File mDir;

	public DiskCacheFileRequest(String url, Response.Listener<String> listener, int maxWidth,
			int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(10000, 2, 2f));
		mListener = listener;
	}

	void setDirectory(File dir) {
		mDir = dir;
	}

	/** The file this request's URL is kept in. */
	File getCacheFile() {
		return new File(mDir, MD5Util.md5(getUrl()));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		File file = getCacheFile();
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = null;
		try {
			if (!mDir.exists()) {
				mDir.mkdirs();
			}
			out = new FileOutputStream(tmp);
			out.write(response.data);
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				return Response.error(new ParseError(new IOException("can't save " + file)));
			}
			return Response.success(file.getPath(), HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			tmp.delete();
			return Response.error(new ParseError(e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	@Override
	protected void deliverResponse(String localPath) {
		if (mListener != null) {
			mListener.onResponse(localPath);
		}
	}
}
