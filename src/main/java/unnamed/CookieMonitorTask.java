/*
 * Reports a cookie-monitor stat when a request's cookie header lacks the watched cookie, but only
 * if the request host domain-matches the watched cookie's domain.
 */
package unnamed;

import android.text.TextUtils;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.CookieMonitorStat;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;

import java.net.HttpCookie;

final class CookieMonitorTask implements Runnable {
	final String url;
	final String cookieString;

	CookieMonitorTask(String url, String cookieString){
		this.url = url;
		this.cookieString = cookieString;
	}
	@Override
	public void run()
	{
		// With no watched cookie there is nothing to compare, so the task ends without reporting.
		if (CookieWatcher.watchedCookie == null) {
			return;
		}
		try {
			// Example: the watched name is "sid" and cookieString is "a=1", so "sid=" is absent
			// and a report is made. An empty cookieString skips the report.
			if (!TextUtils.isEmpty(CookieWatcher.watchedCookie.name) && HttpCookie.domainMatches(CookieWatcher.watchedCookie.domain, HttpUrl.parse(url).host()) && !TextUtils.isEmpty(cookieString) && !cookieString.contains(CookieWatcher.watchedCookie.name + "=")) {
				CookieMonitorStat cookieStat = new CookieMonitorStat(url);
				cookieStat.cookieName = CookieWatcher.watchedCookie.name;
				cookieStat.cookieText = CookieWatcher.watchedCookie.text;
				cookieStat.setCookie = CookieWatcher.watchedCookie.setCookie;
				cookieStat.missType = 1;
				AppMonitor.getInstance().commitStat(cookieStat);
			}
		} catch (Exception e) {
			// Any exception from the check or the commit is logged here instead of escaping run.
			ALog.e("anet.CookieManager", "cookieMonitorReport error.", null, e, new Object[0]);
		}
	}
}
