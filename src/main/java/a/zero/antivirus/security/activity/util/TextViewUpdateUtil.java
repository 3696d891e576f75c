/*
 * Looks up a view by id, in an activity or under a parent view, and sets its text from a string
 * resource. The id must name a TextView or a subclass such as Button.
 */
package a.zero.antivirus.security.activity.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 主要用于更新Button,TextView等到文本
 *
 *
 */
public class TextViewUpdateUtil {

    /**
     * An id with no match returns null, and setText then throws NullPointerException.
     */
    public static void update(Activity activity, int buttonId, int resId) {
        TextView button = (TextView) activity.findViewById(buttonId);
        button.setText(resId);
    }

    /**
     * 更新Button,TextView等到文本
     * @param parentView 父View
     * @param buttonId 按钮Id
     * @param resId Resource Id
     */
    public static void update(View parentView, int buttonId, int resId) {
        TextView button = (TextView) parentView.findViewById(buttonId);
        button.setText(resId);
    }
}
