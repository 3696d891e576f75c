/*
 * Maps notification-box beans to and from two tables through a DataProvider:
 * notification_box_table holds captured notifications and notification_box_intercept_table holds
 * per-app intercept flags. Writes turn each bean into ContentValues, and the list forms collect
 * one parameter object per bean and pass the whole list to the provider in one call. Reads build
 * beans through the beans' cursor factories and catch any exception. They close the cursor
 * whenever one was opened and return whatever rows were read, which may be none.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.database.DeletePamas;
import a.zero.antivirus.security.database.InsertParams;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationBoxDBHelper {

    private DataProvider mDataProvider;

    public NotificationBoxDBHelper(DataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public boolean deleteNotification(List<NBBean> beans) {
        List<DeletePamas> deletePamas = new ArrayList<DeletePamas>();
        for (NBBean bean : beans) {
            // Rows match on id and tag together, the same pair NBBean.equals uses; both are bound
            // as strings, so id 5 binds as "5".
            deletePamas.add(new DeletePamas("notification_box_table", "notification_id=? AND notification_tag=?", new String[] {String.valueOf(bean.getId()), bean.getTag()}));
        }
        // An empty list still reaches the provider, with no delete parameters.
        return mDataProvider.delete(deletePamas);
    }

    public boolean insertOrUpdateInterceptApp(NBApp nbApp) {
        ContentValues contentValues = nbApp.convertToContentValue();
        return mDataProvider.insert("notification_box_intercept_table", contentValues);
    }

    public boolean insertOrUpdateInterceptApps(List<NBApp> nbApps) {
        List<InsertParams> insertParams = new ArrayList<InsertParams>();
        for (NBApp nbApp : nbApps) {
            ContentValues contentValues = nbApp.convertToContentValue();
            insertParams.add(new InsertParams("notification_box_intercept_table", contentValues));
        }
        return mDataProvider.insert(insertParams);
    }

    public boolean insertOrUpdateNotification(NBBean nbBean) {
        ContentValues contentValues = nbBean.convertToContentValue();
        return mDataProvider.insert("notification_box_table", contentValues);
    }

    public boolean insertOrUpdateNotifications(List<NBBean> nbBeans) {
        List<InsertParams> insertParams = new ArrayList<InsertParams>();
        for (NBBean nbBean : nbBeans) {
            ContentValues contentValues = nbBean.convertToContentValue();
            insertParams.add(new InsertParams("notification_box_table", contentValues));
        }
        return mDataProvider.insert(insertParams);
    }

    public List<NBApp> queryInterceptApps() {
        Cursor cursor = null;
        List<NBApp> beans = new ArrayList<NBApp>();
        try {
            // Reads every column and row, with no filter or order.
            cursor = mDataProvider.query("notification_box_intercept_table", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    beans.add(NBApp.creatNBApp(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Builds a package-to-flag lookup; if two rows share a package, the row read later wins.
     */
    public Map<String, Boolean> queryInterceptAppsMap() {
        List<NBApp> nbApps = queryInterceptApps();
        Map<String, Boolean> appsMap = new HashMap<String, Boolean>();
        for (NBApp nbApp : nbApps) {
            appsMap.put(nbApp.getPkgName(), nbApp.isIntercept());
        }
        return appsMap;
    }

    /**
     * Rows come newest first by post_time; a type other than 1 or 2 reads every row but returns an
     * empty list. If reading fails partway, the rows read before the failure are returned.
     */
    public List<NBBean> queryNotifications(int type) {
        Cursor cursor = null;
        List<NBBean> beans = new ArrayList<NBBean>();
        try {
            cursor = mDataProvider.query("notification_box_table", null, null, null, "post_time desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NBBean nbBean = NBBean.createNBBean(cursor);
                    // 2: only unchecked notifications, 1: all notifications
                    if (type == 2) {
                        if (!nbBean.isChecked()) {
                            beans.add(nbBean);
                        }
                    } else if (type == 1) {
                        beans.add(nbBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }
}
