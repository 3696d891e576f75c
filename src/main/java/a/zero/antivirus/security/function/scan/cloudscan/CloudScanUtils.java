/*
 * Builds the package records used for cloud scanning: it looks up or computes each APK's MD5,
 * caches it in a map keyed by package name plus APK path, and fills CPkgInfo objects with digest,
 * size, path, system-app flag, installer and signing certificates. prepopulateApk() starts
 * background threads that split the scan package list into ranges and warm that cache through
 * populateAppInfoMD5, setting sIsMD5Finish once the parts report done. populateAppInfoPart reads
 * only from the cache and returns null on a miss after scheduling a delayed fill, while
 * populateAppInfo hashes on the calling thread. The class also decides whether a score or cloud
 * virus name counts as a virus, using a threshold kept in shared preferences, and formats results
 * as '#'-separated fields in ';'-separated rows.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.engine.core.CPkgInfo;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;

import com.trustlook.sdk.cloudscan.j;
import com.trustlook.sdk.data.AppCertificate;
import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.c;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppInfoDataSource;
import unnamed.AppInfoDataSourceProvider;

public class CloudScanUtils {
	private static final String TAG = "CloudScanTask";
	public static final String TRUST_LOOK_REQUEST_ONE_KAY = "1";
	public static final String TRUST_LOOK_REQUEST_DEEP_SCAN = "2";
	public static final String TRUST_LOOK_REQUEST_INSTALL = "3";

	public static final String EICAR = "EICAR";
	/**
	 * Reset to false by each prepopulateApk() call and set true by its workers once every range
	 * that call started has been hashed.
	 */
	public static boolean sIsMD5Finish = false;
	
	/**
	 * One flag per worker range. Each worker sets its own flag and then recomputes sIsMD5Finish
	 * from all three, so the last worker to finish is the one that turns it true.
	 */
	private static boolean sTaskFinish1 = false;
    private static boolean sTaskFinish2 = false;
    private static boolean sTaskFinish3 = false;

	public static final int MIN_SCORE_VIRUS = 7;
	/**
	 * Fallback threshold used by isVirus(int) when "key_virus_level" has no stored value.
	 */
	public static final int DEFAULT_SCORE_VIRUS = 8;

	/**
	 * Fetched at class load; the populate methods fetch it again if it is null.
	 */
	private static AppInfoDataSource sAppInfoDataSource = AppInfoDataSourceProvider.getInstance(MainApplication.getAppContext()).getDataSource();
	/**
	 * Keys are pkgName + apkPath joined with no separator, and values are hex digests. Hashtable
	 * is synchronized, so the worker threads can put into it at once. It refuses null values, so
	 * when hashing yields null the put throws inside the caller's try and no entry is stored.
	 */
	private static Hashtable<String, String> sPopulateMD5Map = new Hashtable<String, String>();
	public static final int SINGLE_QUERY_NUMBER = 200;

	/**
	 * A score is a virus when it reaches the stored level. With no stored level the threshold is
	 * 8, so a score of 8 gives true and 7 gives false.
	 */
	public static boolean isVirus(int score) {
		SharedPreferencesManager sharedPreferencesManager = null;
		int levelInFile = 0;
		sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		levelInFile = sharedPreferencesManager.getInt("key_virus_level", CloudScanUtils.DEFAULT_SCORE_VIRUS);
		return score >= levelInFile;
	}

	/**
	 * A cloud virus name containing "EICAR" marks the app as a virus whatever its score.
	 */
	public static boolean isVirus(AppInfo appInfo) {
		String virusName = appInfo.getVirusNameInCloud();
		return isVirus(appInfo.getScore())
				|| (!TextUtils.isEmpty(virusName) && virusName.contains(EICAR));
	}

	/**
	 * Tries up to three times, pausing 100 ms after each RuntimeException. If every attempt fails
	 * it returns the empty list it started with.
	 */
	public static List<PackageInfo> getLocalAppsPkgInfo(final Context context) {
		final int retryNum = 3;// 重试次数
		List<PackageInfo> packages = new ArrayList<PackageInfo>();
		for (int i = 0; i < retryNum; i++) {
			try {
				packages = context.getPackageManager().getInstalledPackages(0);
				break;
			} catch (RuntimeException e) {
				try {
					Thread.sleep(100);
				} catch (Exception e1) {
				}
				continue;
			}
		}

		return packages;
	}

	/**
	 * Only beans whose mType is 0 are written. Each row has the nine fields from
	 * getStatisticsStrings joined by '#', and the rows are joined by ';'.
	 */
	private static String dumpContent(ArrayList<VirusBean> listVirus) {
		List<String> rowList = new ArrayList<String>();
		ArrayList<String> statisticsList = null;
		for (VirusBean virusBean : listVirus) {
			if (virusBean.mType != 0) {
				continue;
			}
			statisticsList = getStatisticsStrings(virusBean);
			rowList.add(TextUtils.join("#", statisticsList));
		}
		String content = TextUtils.join(";", rowList);
		return content;
	}

	/**
	 * Only CPkgInfo entries are written, each as package, version code, version name and MD5
	 * followed by five "0" fields, so a row has the same nine-field width as a virus row. The list
	 * is cleared and reused for every row; join has already copied the previous row into a string.
	 */
	private static String dumpContentApp(List<c> appInfos) {
		List<String> rowList = new ArrayList<String>();
		List<String> basicList = new ArrayList<String>();
		for (c info : appInfos) {
			if (info instanceof CPkgInfo) {
				CPkgInfo pkgInfo = (CPkgInfo) info;
				basicList.clear();
				basicList.add(pkgInfo.getPkgName());
				basicList.add(String.valueOf(pkgInfo.getVersionCode()));
				basicList.add(pkgInfo.getVersionName());
				basicList.add(info.getMd5());
				basicList.add("0");
				basicList.add("0");
				basicList.add("0");
				basicList.add("0");
				basicList.add("0");

				rowList.add(TextUtils.join("#", basicList));
			}
		}
		String content = TextUtils.join(";", rowList);
		return content;
	}

	/**
	 * Field order is package, version code, version name, MD5, score, virus name, summary, payment
	 * risk, category. An empty virus name, summary or payment risk is written as "0" so that no
	 * field is blank.
	 */
	private static ArrayList<String> getStatisticsStrings(VirusBean virusBean) {
		ArrayList<String> statisticsList = new ArrayList<String>();
		statisticsList.clear();
		statisticsList.add(virusBean.mPackageName);
		statisticsList.add(String.valueOf(virusBean.mVersionCode));
		statisticsList.add(virusBean.mVersionName);
		statisticsList.add(virusBean.md5);
		statisticsList.add(String.valueOf(virusBean.mScore));
		if (TextUtils.isEmpty(virusBean.mVirusName)) {
			statisticsList.add("0");
		} else {
			statisticsList.add(virusBean.mVirusName);
		}
		String summary = getArrayString(virusBean.mSummary);
		if (!TextUtils.isEmpty(summary)) {
			statisticsList.add(summary);
		} else {
			statisticsList.add("0");
		}
		String paymentrisk = getArrayString(virusBean.mPaymentrisk);
		if (!TextUtils.isEmpty(paymentrisk)) {
			statisticsList.add(paymentrisk);
		} else {
			statisticsList.add("0");
		}

		statisticsList.add(virusBean.getCategory());
		return statisticsList;
	}

	/**
	 * Joins the non-empty entries with '&' and drops the trailing '&'. For example {"a", "", "b"}
	 * builds "a&b&" and returns "a&b". An empty array, or one with only empty entries, returns "".
	 */
	private static String getArrayString(String[] sourceArray) {
		if (sourceArray.length != 0) {
			StringBuilder builder = new StringBuilder();
			for (String str : sourceArray) {
				if (!TextUtils.isEmpty(str)) {
					builder.append(str);
					builder.append("&");
				}
			}
			if (builder.length() > 1) {
				return builder.deleteCharAt(builder.length() - 1).toString();
			}
		}
		return "";
	}

	/**
	 * Parses each signing signature as an X.509 certificate and records its issuer DN, its
	 * validity bounds in seconds since the epoch, and its serial number in hex. On any failure it
	 * logs and keeps the certificates parsed so far. The list is assigned even when it is empty.
	 */
	public static void populateApkCertificate(CPkgInfo pkgInfo) {
		String pkgName = pkgInfo.getPkgName();

		ArrayList<AppCertificate> certList = new ArrayList<AppCertificate>();

		Signature[] sigs = null;

		try {
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			sigs = MainApplication.getAppContext().getPackageManager().getPackageInfo(
					pkgName, PackageManager.GET_SIGNATURES).signatures;
			for (Signature sig : sigs) {
				byte[] cert = sig.toByteArray();
				InputStream input = new ByteArrayInputStream(cert);
				X509Certificate c = (X509Certificate) cf.generateCertificate(input);
				AppCertificate appCert = new AppCertificate();
				appCert.setPemIssuer(c.getIssuerDN().toString());
				// Date.getTime() is in milliseconds; dividing by 1000 stores seconds.
				appCert.setPemStartDate(c.getNotBefore().getTime() / 1000L);
				appCert.setPemExpiredDate(c.getNotAfter().getTime() / 1000L);
				appCert.setPemSerialNumber(c.getSerialNumber().toString(16));
				certList.add(appCert);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Loger.e("TL", "[ackage name not found");
		} catch (CertificateException e) {
			Loger.e("TL", "certificate error");
		} catch (Exception e) {
			e.printStackTrace();
		}
		pkgInfo.setCertList(certList);
	}

	/**
	 * Uses the data source's stored MD5 when there is one; otherwise it hashes the file on this
	 * thread and caches the result. Size and path are set only when an MD5 was obtained. A null
	 * name or path returns a record that holds only the name.
	 */
	public static CPkgInfo populateAppInfo(String pkgName, String apkPath) {

		CPkgInfo pkgInfo = new CPkgInfo(pkgName);
		if (pkgName == null || apkPath == null) {
			return pkgInfo;
		}
		if (sAppInfoDataSource == null) {
			sAppInfoDataSource = AppInfoDataSourceProvider.getInstance(MainApplication.getAppContext()).getDataSource();
		}

		String md5Str = sAppInfoDataSource.queryMd5(pkgName, apkPath);
		File file = new File(apkPath);
		if (null == md5Str) {
			try {
				md5Str = getMD5(file);
				sPopulateMD5Map.put(pkgName + apkPath, md5Str);
				pkgInfo.setMd5(md5Str);
				pkgInfo.setPkgSize(file.length());
				pkgInfo.setPkgPath(apkPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			pkgInfo.setMd5(md5Str);
			pkgInfo.setPkgSize(file.length());
			pkgInfo.setPkgPath(apkPath);
		}

		try {
			// The result of j.b becomes the system-app flag, and any exception from it leaves the
			// flag false.
			boolean isSysApp = j.b(MainApplication.getAppContext(), pkgName);
			pkgInfo.setIsSystemApp(isSysApp);
		} catch (Exception e) {
			pkgInfo.setIsSystemApp(false);
			Loger.w("TL", "App is not installed");
		}

		try {
			// Throws for an APK that is not installed; the source is then left unset.
			String installer = MainApplication.getAppContext().getPackageManager()
					.getInstallerPackageName(pkgName);
			pkgInfo.setPkgSource(installer);
		} catch (Exception ex) {
			Loger.w("TL", "Exception while apk have not been installed on device");
		}

		// Runs even when no MD5 was found, so every returned record has a certificate list.
		populateApkCertificate(pkgInfo);

		return pkgInfo;
	}

	/**
	 * Fills only the cache and skips keys that are already present. The data source is tried first
	 * and the file is hashed only when it has no entry.
	 */
	private static void populateAppInfoMD5(String pkgName, String apkPath) {
		String pkgAndPath = pkgName + apkPath;
		if (sPopulateMD5Map.containsKey(pkgAndPath)) {
			return;
		}

		if (sAppInfoDataSource == null) {
			sAppInfoDataSource = AppInfoDataSourceProvider.getInstance(MainApplication.getAppContext()).getDataSource();
		}
		String md5Str = sAppInfoDataSource.queryMd5(pkgName, apkPath);
		if (null == md5Str) {
			try {
				md5Str = getMD5(new File(apkPath));
				sPopulateMD5Map.put(pkgName + apkPath, md5Str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sPopulateMD5Map.put(pkgAndPath, md5Str);
		}

	}

	/**
	 * Reads the cache only. On a miss it schedules a fill one second later and returns null, which
	 * is different from the name-only record returned for null inputs, so callers must handle null
	 * until the cache has the entry.
	 */
	public static CPkgInfo populateAppInfoPart(String pkgName, String apkPath) {

		CPkgInfo pkgInfo = new CPkgInfo(pkgName);
		if (pkgName == null || apkPath == null) {
			return pkgInfo;
		}
		String md5Str = sPopulateMD5Map.get(pkgName + apkPath);
		File file = new File(apkPath);
		if (null == md5Str) {
			prepopulateApk(pkgName, apkPath);
			return null;
		} else {
			pkgInfo.setMd5(md5Str);
			pkgInfo.setPkgSize(file.length());
			pkgInfo.setPkgPath(apkPath);
		}

		try {
			boolean isSysApp = j.b(MainApplication.getAppContext(), pkgName);
			pkgInfo.setIsSystemApp(isSysApp);
		} catch (Exception e) {
			pkgInfo.setIsSystemApp(false);
			Loger.w("TL", "App is not installed");
		}

		try {
			String installer = MainApplication.getAppContext().getPackageManager()
					.getInstallerPackageName(pkgName);
			pkgInfo.setPkgSource(installer);
		} catch (Exception ex) {
			Loger.w("TL", "Exception while apk have not been installed on device");
		}

		populateApkCertificate(pkgInfo);

		return pkgInfo;
	}

	/**
	 * Returns an uppercase hex digest, or null when the file cannot be opened.
	 */
	private static String getMD5(File file) {
		return DigestUtil.md5(file);
	}

	public static void uploadTrustLookRequest(String type) {
	}

	public static void uploadAppsVirus(int next, String assembledString) {

	}

	public static void uploadAppsSafe(int next, String assembledString) {

	}

	public static void uploadAppsNull(String msg, List<c> appInfos) {

	}

	public static void uploadAppsRequest(int next, String assembledString) {

	}

	public static void uploadFoundVirus(List<VirusBean> listVirus) {
	}

	public static void uploadSafeApps(List<SafeAppBean> dataList) {
		List<String> rowList = new ArrayList<String>();
		ArrayList<String> statisticsList = new ArrayList<String>();
		for (SafeAppBean safeBean : dataList) {
			statisticsList.clear();
			statisticsList.add(safeBean.packageName);
			statisticsList.add(String.valueOf(safeBean.versionCode));
			statisticsList.add(safeBean.versionName);
			statisticsList.add(safeBean.md5);
			statisticsList.add(String.valueOf(safeBean.mScore));
			statisticsList.add("0");
			statisticsList.add("0");
			statisticsList.add("0");
			statisticsList.add("0");
			rowList.add(TextUtils.join("#", statisticsList));
		}
	}

	public static void uploadFoundVirus(VirusBean bean) {
		final SharedPreferencesManager spm = LauncherModel.getInstance()
				.getSharedPreferencesManager();

		// The first call flips "key_first_time_found_virus" to false; later calls read false and
		// write nothing.
		boolean isFirst = spm.getBoolean("key_first_time_found_virus", true);
		if (isFirst) {
			spm.commitBoolean("key_first_time_found_virus", false);
		}

		ArrayList<String> statisticsList = new ArrayList<String>();
		// pkg name
		statisticsList.add(bean.mPackageName);
		// score
		statisticsList.add(String.valueOf(bean.mScore));
		// virus name
		if (TextUtils.isEmpty(bean.mVirusName)) {
			statisticsList.add(" ");
		} else {
			statisticsList.add(bean.mVirusName);
		}

		// summary
		String summary = "";
		// Summary rows are concatenated with no separator, unlike the '&' joining in
		// getArrayString.
		if (bean.mSummary.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (String rowStr : bean.mSummary) {
				builder.append(rowStr);
			}
			summary = builder.toString();
		}

		if (TextUtils.isEmpty(summary)) {
			statisticsList.add(" ");
		} else {
			statisticsList.add(summary);
		}
		// md5
		statisticsList.add(bean.md5);
		statisticsList.clear();
	}

	/**
	 * Number of package/path keys whose MD5 is cached so far.
	 */
	public static int getPopulateMD5Size() {
		return sPopulateMD5Map.keySet().size();
	}

	/**
	 * Returns ANDROID_ID, or the literal "DEVICE_ID" when the setting is null.
	 */
	public static String safeGetDeviceId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "DEVICE_ID" : androidId;
	}

	/**
	 * When PrivacyHelper.isAgreePrivacy() is true, one thread hashes the whole scan list;
	 * otherwise three threads take thirds. For 10 packages the ranges are [0,3), [3,6) and [6,10),
	 * and the last range takes the remainder. Each thread fetches the list from ScanMaster itself.
	 */
	public static void prepopulateApk() {
		final boolean isSingleThread = PrivacyHelper.isAgreePrivacy();
		sTaskFinish1 = false;
        sTaskFinish2 = false;
        sTaskFinish3 = false;
        sIsMD5Finish = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				Loger.d(TAG, "1开始MD5预编码");
				List<AppItemInfo> appInfoList = ScanMaster
						.getInstance().getScanPackages();
				// Dividing by 1 covers the full list in the single-thread case; dividing by 3
				// gives the first third.
				int endIndex = appInfoList.size() / (isSingleThread ? 1 : 3);
				for (int i = 0; i < endIndex; i++) {
					AppItemInfo appItemInfo = appInfoList.get(i);
					populateAppInfoMD5(appItemInfo.getPackageName(),
							appItemInfo.getPublicSourceDir());
				}
				sTaskFinish1 = true;
                // In single-thread mode the other workers never start, so this thread alone marks
                // hashing finished.
                sIsMD5Finish = isSingleThread || (sTaskFinish2 && sTaskFinish3);
				Loger.d(TAG, "1所有MD5编码完毕，耗时 : " + (System.currentTimeMillis() - start));
			}
		}).start();
		
		// Returning here keeps the two range workers from starting in single-thread mode.
		if(isSingleThread) return;
		
		new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Loger.d(TAG, "2开始MD5预编码");
                List<AppItemInfo> appInfoList = ScanMaster
                        .getInstance().getScanPackages();
                int startIndex = appInfoList.size() / 3;
                // Dividing before multiplying keeps this end equal to the third worker's start, so
                // no index is skipped or hashed twice.
                int endIndex = appInfoList.size() / 3 * 2;
                for (int i = startIndex; i < endIndex; i++) {
                    AppItemInfo appItemInfo = appInfoList.get(i);
                    populateAppInfoMD5(appItemInfo.getPackageName(),
                            appItemInfo.getPublicSourceDir());
                }
                sTaskFinish2 = true;
                sIsMD5Finish = sTaskFinish1 && sTaskFinish2 && sTaskFinish3;
                Loger.d(TAG, "2所有MD5编码完毕，耗时 : " + (System.currentTimeMillis() - start));
            }
        }).start();
		
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Loger.d(TAG, "3开始MD5预编码");
                List<AppItemInfo> appInfoList = ScanMaster
                        .getInstance().getScanPackages();
                for (int i = appInfoList.size() / 3 * 2; i < appInfoList.size(); i++) {
                    AppItemInfo appItemInfo = appInfoList.get(i);
                    populateAppInfoMD5(appItemInfo.getPackageName(),
                            appItemInfo.getPublicSourceDir());
                }
                sTaskFinish3 = true;
                sIsMD5Finish = sTaskFinish1 && sTaskFinish2 && sTaskFinish3;
                Loger.d(TAG, "3所有MD5编码完毕，耗时 : " + (System.currentTimeMillis() - start));
            }
        }).start();
	}
	
	/**
	 * Creates a new Timer for each call and runs populateAppInfoMD5 once after a 1000 ms delay.
	 */
	public static void prepopulateApk(final String packageName, final String publicSourceDir) {
		Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                populateAppInfoMD5(packageName, publicSourceDir);
            }
        }, 1000);
	}
}
