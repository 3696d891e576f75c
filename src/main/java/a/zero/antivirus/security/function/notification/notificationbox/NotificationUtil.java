/*
 * Extracts up to two display strings from a posted notification. Both passes read the same
 * RemoteViews, the expanded layout if present and otherwise the normal one. One pass parses the
 * recorded setText actions through reflection and a parcel; the other inflates the views and walks
 * their TextViews. Reflected strings go first, and their view ids are skipped during the walk so a
 * view is not counted twice. If neither pass finds text, KitKat and later fall back to the title
 * and text extras, and the first two strings are returned.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationUtil {



    /**
     * Depth-first, so nested texts keep tree order ahead of later siblings; views that are neither
     * groups nor TextViews are skipped.
     */
    private static void findTexts(List<String> texts, ViewGroup group, Map<Integer, String> ignoreMap) {
        if (group == null || group.getChildCount() <= 0) return;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                findTexts(texts, (ViewGroup) childAt, ignoreMap);
            } else if (childAt instanceof TextView) {
                saveText((TextView) childAt, texts, ignoreMap);
            }
        }
    }

    public static String getKeyCompat(StatusBarNotification sbn) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? sbn.getKey() : "";
    }

    @SuppressLint("NewApi")
    public static String getNotifyKey(StatusBarNotification sbn) {
        String key = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            key = sbn.getKey();
        } else {
            // A null tag becomes "null" in the key, e.g. "a.b" + null + 5 gives "a.bnull5".
            key = sbn.getPackageName() + sbn.getTag() + sbn.getId();
        }
        return key;
    }

    /**
     * Always returns two entries; missing ones stay "", so a null or empty list gives {"", ""},
     * and entries past the second are dropped.
     */
    private static String[] getNotifyTexts(String packageName, List<String> texts) {
        String[] result = new String[]{"", ""};
        if (texts != null) {
            if (texts.size() > 0) {
                result[0] = texts.get(0);
            }
            if (texts.size() > 1) {
                result[1] = texts.get(1);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static RemoteViews getRemoteViews(Notification noti) {
        RemoteViews remoteViews = null;
        if (null != noti) {
            remoteViews = noti.bigContentView;
            if (remoteViews == null) {
                remoteViews = noti.contentView;
            }
        }
        return remoteViews;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String[] getText(Context context, StatusBarNotification state) {
        String[] result = null;

        String packageName = state.getPackageName();
        Notification noti = state.getNotification();
        Map<Integer, String> ids = getTextByReflect(noti);
        List<String> texts = getTextByRebuild(context, noti, ids);
        if (ids.size() > 0) {
            // Index 0 puts the reflected texts ahead of the inflated ones, in the order their
            // actions were recorded.
            texts.addAll(0, ids.values());
        }
        // A missing title or text extra becomes "".
        if (texts.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && noti.extras != null) {
            texts.add(String.valueOf(noti.extras.getCharSequence(Notification.EXTRA_TITLE, "")));
            texts.add(String.valueOf(noti.extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        }
        result = getNotifyTexts(packageName, texts);
        return result;
    }

    private static List<String> getTextByRebuild(Context context, Notification noti, Map<Integer, String> ignoreMap) {
        List<String> rs = new ArrayList<>();
        RemoteViews remoteViews = getRemoteViews(noti);
        if (null == remoteViews) {
            return rs;
        }
        try {
            // Any exception while inflating or walking is swallowed, leaving whatever was
            // collected so far.
            View view = remoteViews.apply(context, null);
            if (view instanceof ViewGroup) {
                findTexts(rs, (ViewGroup) view, ignoreMap);
            } else if (view instanceof TextView) {
                saveText((TextView) view, rs, ignoreMap);
            } else if (view instanceof Button) {
            } else {
                saveText((TextView) view, rs, ignoreMap);
            }
        } catch (Exception ex) {
        }
        Log.d("NotificationUtil", "get text by rebuild: " + Arrays.toString(rs.toArray()));
        return rs;
    }

    private static LinkedHashMap<Integer, String> getTextByReflect(Notification noti) {
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        RemoteViews remoteViews = getRemoteViews(noti);
        if (null == remoteViews) {
            return result;
        }

        try {
            Field field = null;
            try {
                field = remoteViews.getClass().getDeclaredField("mActions");
            } catch (NoSuchFieldException nsfe) {
                // The field may be declared on RemoteViews or on its direct superclass, so both
                // are tried.
                field = remoteViews.getClass().getSuperclass().getDeclaredField("mActions");
            }
            field.setAccessible(true);
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>)field.get(remoteViews);
            for (Parcelable p : actions) {
                Parcel parcel = null;
                try {
                    parcel = Parcel.obtain();
                    p.writeToParcel(parcel, 0);
                    // Rewinding to 0 lets the action's fields be read back in the order they were
                    // written.
                    parcel.setDataPosition(0);
                    //2 - ReflectionAction
                    int tag = parcel.readInt();
                    if (tag == 2) {
                        int viewId = parcel.readInt();
                        String methodName = parcel.readString();
                        if (null != methodName) {
                            if ("setText".equals(methodName)) {
                                // The int between the method name and the value is read only to
                                // step past it.
                                parcel.readInt();
                                CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                                if (null != text) {
                                    String value = text.toString().trim();
                                    if (value.length() > 0) {
                                        // A repeated view id overwrites the earlier text but keeps
                                        // its first position in the map.
                                        result.put(viewId, value);
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    if (null != parcel) {
                        parcel.recycle();
                    }
                }
            }
        } catch (Exception ex) {
        }
        Loger.d("NotificationBoxService", "NotificationUtil get text by reflect: " + Arrays.toString(result.values().toArray()));
        return result;
    }

    private static void saveText(TextView view, List<String> texts, Map<Integer, String> ignoreMap) {
        int id = view.getId();
        final String text = view.getText().toString();
        // Keeps text only if it is non-blank and its view id was not already captured by the
        // reflection pass.
        if (!TextUtils.isEmpty(text) && text.trim().length() > 0 && !ignoreMap.containsKey(id))
            texts.add(text);
    }
}
