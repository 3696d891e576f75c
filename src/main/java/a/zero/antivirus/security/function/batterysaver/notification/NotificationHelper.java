/*
 * Wraps a NotificationCompat.Builder and one lazily created RemoteViews so callers can build a
 * custom notification through chained setters. Builder-level setters such as icon, ticker and
 * intents write straight to mBuilder. View setters go through getContentView, which inflates the
 * layout on first use and reuses it afterwards. creat applies auto-cancel, maximum priority and
 * the content view, then builds, so it belongs at the end of the chain. Because isNewStyle returns
 * false, the auto layout is used and the new-style branches are not taken.
 */
package a.zero.antivirus.security.function.batterysaver.notification;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

public class NotificationHelper {

    /**
     * setRemoteViewButton：隐藏按钮
     */
    public static final int NOTIFICATION_HIDE_BUTTON = -1;

    /**
     * Marks no colour to apply; setTextColor skips it and the layout's own text colour stays.
     */
    private static final int INVALID_TEXT_COLOR = Integer.MAX_VALUE;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteView;

    public NotificationHelper() {
        // Builder uses the application context, so a helper can be made without an Activity.
        mBuilder = new NotificationCompat.Builder(MainApplication.getAppContext());
    }

    /**
     * 返回创建的通知
     */
    public Notification creat() {
        mBuilder.setAutoCancel(true);
        // 调高通知栏出现优先级
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        // Attaches the view as changed by the setters called before this point.
        mBuilder.setContent(getContentView());
        return mBuilder.build();
    }


    /**
     * 设置Button的Click行为
     */
    public NotificationHelper setButtonPendingIntent(PendingIntent action) {
        // The click target is the whole button container, not only the button image.
        getContentView().setOnClickPendingIntent(R.id.button_container, action);
        return this;
    }

    /**
     * 设置删除Intent
     */
    public NotificationHelper setDeleteIntent(PendingIntent deleteIntent) {
        mBuilder.setDeleteIntent(deleteIntent);
        return this;
    }

    /**
     * 设置ItemClick 的Pending
     */
    public NotificationHelper setItemPendingIntent(PendingIntent item) {
        mBuilder.setContentIntent(item);
        return this;
    }

    /**
     * 设置初始弹出Icon
     */
    public NotificationHelper setPopIcon(int icon) {
        mBuilder.setSmallIcon(icon);
        return this;
    }

    /**
     * 设置初始弹出时滚动字符串
     */
    public NotificationHelper setPopTickerText(int textRes) {
        mBuilder.setTicker(MainApplication.getAppContext().getString(textRes));
        return this;
    }

    /**
     * 展开之后Button的图像Icon
     * button：NOTIFICATION_HIDE_BUTTON 代表隐藏按钮
     */
    public NotificationHelper setRemoteViewButton(int button) {
        if (button == NOTIFICATION_HIDE_BUTTON) {
            // Hiding also removes the divider; the visible branch does not touch the divider, so
            // it keeps its layout default.
            getContentView().setViewVisibility(R.id.button_container, View.GONE);
            getContentView().setViewVisibility(R.id.divider, View.GONE);
        } else {
            getContentView().setViewVisibility(R.id.button_container, View.VISIBLE);
            getContentView().setViewVisibility(R.id.button, View.VISIBLE);
            getContentView().setImageViewResource(R.id.button, button);

        }
        return this;
    }

    /**
     * 展开之后Button的文字Desc
     */
    public NotificationHelper setRemoteViewButtonDesc(int desc) {
        getContentView().setTextViewText(R.id.button_desc, MainApplication.getAppContext().getString(desc));
        return this;
    }

    /**
     * 展开之后左边Icon
     */
    public NotificationHelper setRemoteViewIcon(int icon) {
        getContentView().setImageViewResource(R.id.icon, icon);
        return this;
    }

    /**
     * 单图展示
     */
    public NotificationHelper setRemoteViewSingleImg(Bitmap singleImg) {
        getContentView().setViewVisibility(R.id.main_content_normal, View.GONE);
        getContentView().setImageViewBitmap(R.id.main_content_single_img, singleImg);
        getContentView().setViewVisibility(R.id.main_content_single_img, View.VISIBLE);
        return this;
    }

    /**
     * 展开之后上面内容
     */
    public NotificationHelper setRemoteViewText(int text) {
        // In the current style no colour is applied, so only the text changes.
        setTextColor(getContentView(), R.id.text);
        getContentView().setTextViewText(R.id.text, MainApplication.getAppContext().getString(text));
        return this;
    }


    /**
     * 设置初始弹出时滚动字符串
     */
    public NotificationHelper setPopTickerText(String text) {
        mBuilder.setTicker(text);
        return this;
    }

    /**
     * 展开之后左边Icon
     */
    public NotificationHelper setRemoteViewIcon(Bitmap bmp) {
        getContentView().setImageViewBitmap(R.id.icon, bmp);
        return this;
    }

    /**
     * 展开之后左边Icon
     */
    public NotificationHelper setRemoteViewIcon(Drawable drawable) {
        // Rasterises the drawable at its intrinsic size; a drawable without one reports -1, and
        // Bitmap.createBitmap then throws IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return setRemoteViewIcon(bitmap);
    }

    /**
     * 展开之后上面内容
     */
    public NotificationHelper setRemoteViewText(String text) {
        setTextColor(getContentView(), R.id.text);
        getContentView().setTextViewText(R.id.text, text);
        return this;
    }

    /**
     * 展开之后内容
     */
    public NotificationHelper setRemoteViewText(CharSequence text, CharSequence textWhite,
                                                String textTwo) {
        // With isNewStyle false, the else branch runs: text goes to R.id.text, textTwo to
        // R.id.text_two, and textWhite is not used.
        if (isNewStyle()) {
            getContentView().setViewVisibility(R.id.text_two, View.VISIBLE);
            getContentView().setTextColor(R.id.text, Color.BLACK);
            getContentView().setTextViewText(R.id.text, textWhite);
            getContentView().setTextColor(R.id.text_two, MainApplication.getAppContext()
                    .getResources().getColor(R.color.notification_common_text_two_white));
            getContentView().setTextViewText(R.id.text_two, textTwo);
        } else {
            getContentView().setViewVisibility(R.id.text_two, View.VISIBLE);
            if (isNewStyle()) {
                getContentView().setTextViewText(R.id.text, textWhite);
                getContentView().setTextColor(R.id.text_two,
                        MainApplication.getAppContext().getResources()
                                .getColor(R.color.notification_common_text_two_white));
            } else {
                getContentView().setTextViewText(R.id.text, text);
            }
            getContentView().setTextViewText(R.id.text_two, textTwo);
        }
        return this;
    }

    // 按样式懒加载通知布局
    private RemoteViews getContentView() {
        // The layout is picked only on the first call; later calls return the same instance, so
        // every setter edits one view tree.
        if (isNewStyle()) {
            if (mRemoteView == null) {
                mRemoteView = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                        R.layout.notification_common_layout_white);
            }
            return mRemoteView;
        } else {
            if (mRemoteView == null) {
                mRemoteView = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                        R.layout.notification_common_layout_auto);
            }
            return mRemoteView;
        }
    }

    private boolean isNewStyle() {
        return false;
    }

    private int getTextColor() {
        // Old style returns the sentinel, leaving text colour to the layout.
        if (isNewStyle()) {
            return Color.BLACK;
        }
        return INVALID_TEXT_COLOR;
    }

    private void setTextColor(RemoteViews contentView, int resId) {
        final int color = getTextColor();
        if (color != INVALID_TEXT_COLOR) {
            contentView.setTextColor(resId, color);
        }
    }


}
