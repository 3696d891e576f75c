/*
 * Shows a toast whose view is inflated from the custom_toast layout, with the message in its
 * toast_text field, at short or long duration.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义toast
 */

public class CustomToast {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        // Empty messages show nothing; a null message throws here, so callers must pass non-null
        // text.
        if(message.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastVew = inflater.inflate(R.layout.custom_toast, null);

        TextView textView = (TextView) toastVew.findViewById(R.id.toast_text);
        textView.setText(message);

        // A new Toast with a custom view is built on each call, so every message gets its own
        // toast.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(toastVew);

        toast.show();
    }
}
