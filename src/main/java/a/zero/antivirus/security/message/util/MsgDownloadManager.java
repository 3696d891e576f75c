/*
 * Downloads the images a message needs into a disk cache, remembers each URL's local path, and
 * posts OnMsgDownloadDoneEvent on the global event bus when a message's last pending file arrives.
 * downloadRes(MsgBean) picks URLs by message type, queues one request per non-empty URL and
 * registers the pending set under the message id. Each success callback then shrinks that set.
 * getLocalPath and isDownloadDone read the same two maps, so a message without a pending entry
 * counts as done.
 */
package a.zero.antivirus.security.message.util;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.message.bean.DialogMsgBean;
import a.zero.antivirus.security.message.bean.MsgBean;
import a.zero.antivirus.security.message.bean.NotifyMsgBean;
import a.zero.antivirus.security.message.bean.PublicityMsgBean;
import a.zero.antivirus.security.message.bean.ResChangeMsgBean;
import a.zero.antivirus.security.message.bean.show.DialogMsgShowBean;
import a.zero.antivirus.security.message.bean.show.NotifyMsgShowBean;
import a.zero.antivirus.security.message.bean.show.PublicityMsgShowBean;
import a.zero.antivirus.security.message.bean.show.ResChangeMsgShowBean;
import a.zero.antivirus.security.message.event.OnMsgDownloadDoneEvent;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.volleyplus.DiskCacheFileRequest;
import a.zero.antivirus.security.util.volleyplus.DiskCacheManager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 消息资源下载管理类
 */
public class MsgDownloadManager {

	/**
	 * Created lazily by the first getInstance call and shared by all callers.
	 */
	private static MsgDownloadManager sInstance;

	/**
	 * Maps each remote URL to its local file path; it is filled only by successful downloads and
	 * never cleared here.
	 */
	private HashMap<String, String> mResMap = new HashMap<String, String>();

	/**
	 * Maps each message id to its URLs still pending; an entry is removed once its set empties, so
	 * absence means done.
	 */
	private HashMap<Long, HashSet<String>> mDownloadingMap = new HashMap<Long, HashSet<String>>();

	private MsgDownloadManager() {
	}

	public static MsgDownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new MsgDownloadManager();
		}
		return sInstance;
	}

	private void onDownloadDone(long id) {
		Loger.i("Msg", "通知资源下载完成，消息Id: " + id);
		MainApplication.getGlobalEventBus().post(new OnMsgDownloadDoneEvent(id));
	}

	/**
	 * 下载消息的资源
	 */
	public void downloadRes(final MsgBean msgBean) {

		// Type codes are 1 notify, 2 dialog, 4 resource change and 5 publicity. Any other type
		// downloads nothing and registers nothing, so isDownloadDone reports true at once.
		int type = msgBean.getType();
		switch (type) {
		case 1:
			NotifyMsgBean notifyMsgBean = (NotifyMsgBean) msgBean;
			NotifyMsgShowBean notifyMsgShowBean = notifyMsgBean.getShowBean();

			HashSet<String> set1 = new HashSet<String>();

			String iconPath1 = notifyMsgShowBean.getIconPath();
			if (!TextUtils.isEmpty(iconPath1)) {
				downloadRes(iconPath1, notifyMsgBean.getId());
				// The set drops duplicates: if icon and banner share a URL, two requests run but
				// only one entry is pending. The first response then empties the set, and the
				// second posts the done event again through the else branch.
				set1.add(iconPath1);
			}

			String bannerPath = notifyMsgShowBean.getBannerPath();
			if (!TextUtils.isEmpty(bannerPath)) {
				downloadRes(bannerPath, notifyMsgBean.getId());
				set1.add(bannerPath);
			}

			// With no URLs nothing is registered, so isDownloadDone is true immediately and no
			// done event is posted.
			if (!set1.isEmpty()) {
				mDownloadingMap.put(notifyMsgBean.getId(), set1);
			}

			break;
		case 2:
		    //弹窗消息
            DialogMsgBean dialogMsgBean = (DialogMsgBean) msgBean;
            DialogMsgShowBean dialogMsgShowBean = dialogMsgBean.getShowBean();

            HashSet<String> dialogSet = new HashSet<String>();

            String iconPath2 = dialogMsgShowBean.getIconPath();
            if (!TextUtils.isEmpty(iconPath2)) {
                downloadRes(iconPath2, dialogMsgBean.getId());
                dialogSet.add(iconPath2);
            }

            String bannerPath2 = dialogMsgShowBean.getBannerPath();
            if (!TextUtils.isEmpty(bannerPath2)) {
                downloadRes(bannerPath2, dialogMsgBean.getId());
                dialogSet.add(bannerPath2);
            }

            if (!dialogSet.isEmpty()) {
                mDownloadingMap.put(dialogMsgBean.getId(), dialogSet);
            }

            break;
		case 5:
			//宣传消息, 下载图标
			PublicityMsgBean publicityMsgBean = (PublicityMsgBean) msgBean;
			PublicityMsgShowBean publicityMsgShowBean = publicityMsgBean.getShowBean();

			HashSet<String> set5 = new HashSet<String>();
			String iconPath5 = publicityMsgShowBean.getIconPath();
			if (!TextUtils.isEmpty(iconPath5)) {
				downloadRes(iconPath5, publicityMsgBean.getId());
				set5.add(iconPath5);
			}

			if (!set5.isEmpty()) {
				mDownloadingMap.put(publicityMsgBean.getId(), set5);
			}
			break;
		case 4:
			//资源替换消息
			ResChangeMsgBean resChangeMsgBean = (ResChangeMsgBean) msgBean;
			ResChangeMsgShowBean resChangeMsgShowBean = resChangeMsgBean.getShowBean();

			HashSet<String> set4 = new HashSet<String>();
			String path4 = resChangeMsgShowBean.getPath();
			if (!TextUtils.isEmpty(path4)) {
				downloadRes(path4, resChangeMsgBean.getId());
				set4.add(path4);
			}

			if (!set4.isEmpty()) {
				mDownloadingMap.put(resChangeMsgBean.getId(), set4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 得到网络资源对应的本地资源路径
	 * @return 本地资源路径
	 */
	public String getLocalPath(String url) {
		// Null until that URL's download has succeeded.
		return mResMap.get(url);
	}

	/**
	 * 对应的消息的资源是否都下载完成了
	 */
	public boolean isDownloadDone(long id) {
		return !mDownloadingMap.containsKey(id);
	}

	private void downloadRes(final String url, final long id) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DiskCacheFileRequest request = new DiskCacheFileRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String localPath) {
						// The path is stored before the done event, so subscribers can already
						// resolve it through getLocalPath. Example: message 7 with icon A and
						// banner B has the set {A, B}. When A arrives, {B} is left; when B
						// arrives, the set empties, the entry is removed and one event is posted.
						mResMap.put(url, localPath);
						if (mDownloadingMap.containsKey(id)) {
							HashSet<String> set = mDownloadingMap.get(id);
							set.remove(url);
							if (set.isEmpty()) {
								mDownloadingMap.remove(id);
								onDownloadDone(id);
							}
						} else {
							// With no pending set for the id, the event is posted directly, once
							// per such response.
							onDownloadDone(id);
						}
						Loger.i("Msg", "资源下载完成" + localPath);
					}

				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure is only logged: the URL stays pending, so isDownloadDone stays
						// false for that message and no done event is posted.
						Loger.i("Msg", "资源下载失败" + error.toString());
					}
				});

		// Requests go through the DiskCacheManager built from the application context.
		DiskCacheManager.getInstance(MainApplication.getAppContext()).addQueue(request);
	}

}
