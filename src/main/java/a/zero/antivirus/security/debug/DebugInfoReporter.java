/*
 * Routes debug reports through one shared instance and holds each back until two conditions are
 * met. sendReportData drops an empty tag. If global data loading is not finished, it registers a
 * one-shot main-thread subscriber that resumes the request on GlobalDataLoadingDoneEvent. Once
 * loading is done but privacy is not yet agreed, the request is queued, and the AgreePrivacyEvent
 * subscriber registered in the constructor replays the queue through sendReportData.
 */
package a.zero.antivirus.security.debug;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.GlobalDataLoadingDoneEvent;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.util.DevicesUtils;
import a.zero.antivirus.security.util.MySecurityUtil;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugInfoReporter {
	public static final DebugInfoReporter INSTANCES = new DebugInfoReporter();
	private static final String END_TIME = "2016-08-15 23:59:59";
	/**
	 * Holds reports waiting for privacy consent; sendReportDataOnLoadDataDone fills it and the
	 * AgreePrivacyEvent handler drains it.
	 */
	private final List<PendingReport> mAgreePrivacy = new ArrayList<PendingReport>();
	private Properties mBaseDeviceInfo;

	private DebugInfoReporter() {
		MainApplication.getGlobalEventBus().register(
				new IOnEventMainThreadSubscriber<AgreePrivacyEvent>() {
					@Override
					@Subscribe(threadMode = ThreadMode.MAIN)
					public void onEventMainThread(AgreePrivacyEvent event) {
						// The list is copied and cleared before the replay because send re-enters
						// sendReportData, which can append to mAgreePrivacy again. Iterating the
						// live list would then throw ConcurrentModificationException.
						final List<PendingReport> pendings = new ArrayList<PendingReport>(
								mAgreePrivacy);
						mAgreePrivacy.clear();
						for (PendingReport pending : pendings) {
							pending.send();
						}
					}
				});
	}

	private String getDeviceInfo(Map<String, String> params) {
		Context mContext = MainApplication.getAppContext();
		if (mBaseDeviceInfo == null) {
			mBaseDeviceInfo = DevicesUtils.retrieveCrashData(mContext,
					MySecurityUtil.getChannel(mContext));
		}
		Properties info = new Properties();
		info.putAll(mBaseDeviceInfo);
		if (params != null) {
			info.putAll(params);
		}
		return info.toString();
	}

	/**
	 * Parses strEnd as yyyy-MM-dd HH:mm:ss in GMT+8 and returns true only when the current time is
	 * strictly before it; a parse failure prints the trace and returns false.
	 */
	private boolean isValidReportDate(String strEnd) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date nowDate = new Date();
			// 未过截止时间则上报
			if (nowDate.before(df.parse(strEnd))) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static void sendReportData(String tag, Map<String, String> extraInfos) {
		INSTANCES.sendReportDataPrivate(tag, extraInfos);
	}

	private void sendReportDataOnLoadDataDone(String tag,
			Map<String, String> extraInfos) {
		if (!PrivacyHelper.isAgreePrivacy()) {
			mAgreePrivacy.add(new PendingReport(tag, extraInfos));
			return;
		}
		isValidReportDate(END_TIME);
	}

	private void sendReportDataPrivate(final String tag,
			final Map<String, String> extraInfos) {
		// A null or empty tag is dropped before any waiting begins.
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		if (LauncherModel.getInstance().isGlobalDataLoadingDone()) {
			sendReportDataOnLoadDataDone(tag, extraInfos);
		} else {
			MainApplication.getGlobalEventBus().register(
					new IOnEventMainThreadSubscriber<GlobalDataLoadingDoneEvent>() {
						@Override
						@Subscribe(threadMode = ThreadMode.MAIN)
						public void onEventMainThread(
								GlobalDataLoadingDoneEvent event) {
							// Unregistering first makes this subscriber fire only once; each
							// deferred request registers its own.
							MainApplication.getGlobalEventBus()
									.unregister(this);
							sendReportDataOnLoadDataDone(tag, extraInfos);
						}
					});
		}
	}

	private static class PendingReport {
		final String mTag;
		final Map<String, String> mExtraInfos;

		PendingReport(String tag, Map<String, String> extraInfos) {
			mTag = tag;
			mExtraInfos = extraInfos;
		}

		void send() {
			sendReportData(mTag, mExtraInfos);
		}
	}
}
