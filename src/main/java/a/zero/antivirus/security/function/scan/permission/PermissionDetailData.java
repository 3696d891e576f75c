/*
 * Builds the detail model for one app: its label, package name, readable size and a list of
 * privacy rows built from its sensitive permissions. initData fetches the permissions through
 * AppUtils and passes them to groupPermissions, which sorts them into fixed group keys. Each group
 * key is then turned into an icon id, a title and a bulleted description, all found by looking up
 * app resources named after the key. One lazily created instance owns a single AppDetailBean.
 * initData overwrites that bean in place and loadData hands it out, so initData has to run before
 * anything reads the result.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.permission.bean.AppBean;
import a.zero.antivirus.security.function.scan.permission.bean.AppDetailBean;
import a.zero.antivirus.security.util.AppUtils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionDetailData {
    private static PermissionDetailData sInstance;

    private AppDetailBean mData;

    private PermissionDetailData() {
        mData = new AppDetailBean();
    }

    /**
     * Joins the non-empty labels as bullet lines, each ending in a newline; for example ["Read
     * contacts", ""] gives "· Read contacts\n". Empty labels come from getPermissionName when no
     * string resource matches, and an empty list yields "".
     */
    private String formatDesc(List<String> permissions) {
        if (permissions.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : permissions) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            sb.append("· ").append(str).append("\n");
        }

        return sb.toString();
    }

    /**
     * Looks up the string named "permission_group_" plus the group key, for example
     * "permission_group_sms". The id goes to getString without a zero check, so each key produced
     * by groupPermissions needs a matching string resource.
     */
    private String getGroupName(String permission) {
        Context context = MainApplication.getAppContext();
        String str = "permission_group_" + permission;
        int resourceId = getResourceByIdentifier(str, "string");
        return context.getResources().getString(resourceId);
    }

    /**
     * Lazily created on first call; the single instance carries the bean from initData to the
     * detail fragment.
     */
    public static PermissionDetailData getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionDetailData();
        }

        return sInstance;
    }

    /**
     * Drawable named "ic_permission_" plus the group key; getIdentifier yields 0 when no such
     * drawable exists.
     */
    private int getPermissionIcon(String permission) {
        String iconName = "ic_permission_" + permission;
        return getResourceByIdentifier(iconName, "drawable");
    }

    private String getPermissionInfo(String permission) {
        return getPermissionName(permission);
    }

    /**
     * The full permission string is used as the resource name; when no string matches, the id is 0
     * and an empty label is returned, which formatDesc later skips.
     */
    private String getPermissionName(String permission) {
        Context context = MainApplication.getAppContext();
        int resId = getResourceByIdentifier(permission, "string");
        if (resId == 0) {
            return "";
        }

        return context.getResources().getString(resId);
    }

    /**
     * Searches only this app's package; Resources.getIdentifier returns 0 when nothing matches.
     */
    private int getResourceByIdentifier(String name, String type) {
        Context context = MainApplication.getAppContext();
        return context.getResources().getIdentifier(name,
                type, context.getPackageName());
    }

    /**
     * LinkedHashMap keeps the groups in the order their first permission appears, so [SEND_SMS,
     * READ_CONTACTS, READ_SMS] gives sms with two labels, then contact with one. Permissions
     * outside the listed sets are dropped. Repeated permissions add repeated labels.
     */
    private Map<String, List<String>> groupPermissions(List<String> allPermissions) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String permission : allPermissions) {
            if (permission.equals(Manifest.permission.READ_CONTACTS) ||
                    permission.equals(Manifest.permission.WRITE_CONTACTS)) {
                // A group's list is created the first time one of its permissions is seen.
                if (groups.get("contact") == null) {
                    groups.put("contact", new ArrayList<String>());
                }
                groups.get("contact").add(getPermissionInfo(permission));

            } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (groups.get("location") == null) {
                    groups.put("location", new ArrayList<String>());
                }
                groups.get("location").add(getPermissionInfo(permission));

            } else if (permission.equals(Manifest.permission.READ_SMS) ||
                    permission.equals(Manifest.permission.RECEIVE_SMS) ||
                    permission.equals(Manifest.permission.RECEIVE_MMS) ||
                    permission.equals(Manifest.permission.RECEIVE_WAP_PUSH) ||
                    permission.equals(Manifest.permission.SEND_SMS) ||
                    permission.equals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE)) {
                if (groups.get("sms") == null) {
                    groups.put("sms", new ArrayList<String>());
                }
                groups.get("sms").add(getPermissionInfo(permission));

            } else if (permission.equals(Manifest.permission.GET_ACCOUNTS) ||
                    permission.equals("android.permission.GET_ACCOUNTS_PRIVILEGED") ||
                    permission.equals("android.permission.ACCOUNT_MANAGER")) {
                if (groups.get("account") == null) {
                    groups.put("account", new ArrayList<String>());
                }
                groups.get("account").add(getPermissionInfo(permission));

            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                if (groups.get("id") == null) {
                    groups.put("id", new ArrayList<String>());
                }
                groups.get("id").add(getPermissionInfo(permission));

            }
        }

        return groups;
    }

    /**
     * Overwrites the fields of the shared bean rather than making a new one, and replaces privacy
     * with a fresh list on each call.
     */
    public void initData(AppBean app) {
        mData.name = app.name;
        mData.packageName = app.packageName;
        long size = AppUtils.getPackageSize(mData.packageName);
        mData.size = AppUtils.getReadableSize(size);

        List<Map<String, Object>> privacies = new ArrayList<>();

        List<String> permissions = AppUtils.getAppSensitivePermissionList(MainApplication.getAppContext(), app.packageName);
        Map<String, List<String>> groups = groupPermissions(permissions);
        // Each row map uses the keys "icon", "group" and "desc", which the detail fragment's
        // adapter reads back by the same names.
        for (String group : groups.keySet()) {
            Map<String, Object> obj = new HashMap<>();
            obj.put("icon", getPermissionIcon(group));
            obj.put("group", getGroupName(group));
            obj.put("desc", formatDesc(groups.get(group)));
            privacies.add(obj);
        }
        mData.privacy = privacies;
    }

    /**
     * Returns the shared bean itself, so a later initData call changes what earlier callers hold.
     */
    public AppDetailBean loadData() {
        return mData;
    }
}
