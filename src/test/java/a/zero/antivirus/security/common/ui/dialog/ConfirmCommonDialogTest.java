/*
 * Shows a ConfirmDialogStyle1 over a bare activity before each test, with both listener kinds
 * attached, and logs every callback as a string. Tests tap a button or press back, drain the main
 * looper, then compare the logged order. The detail callback for the chosen action comes first,
 * then onConfirm, which gets true only for OK.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A confirm dialog reports the button the user chose to its listeners once it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmCommonDialogTest {

    private ConfirmDialogStyle1 mDialog;
    /**
     * Log of callbacks in arrival order. Its toString form, such as [ok, confirm:true], is what
     * the tests compare.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new ConfirmDialogStyle1(activity);
        mDialog.setOnConfirmListener(new ConfirmCommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean isOk) {
                mEvents.add("confirm:" + isOk);
            }
        });
        mDialog.setOnConfirmDetailListener(new ConfirmCommonDialog.OnConfirmDetailListener() {
            @Override
            public void onBackPress() {
                mEvents.add("back");
            }

            @Override
            public void onCancel() {
                mEvents.add("cancel");
            }

            @Override
            public void onConfirm() {
                mEvents.add("ok");
            }
        });
        mDialog.showDialog();
    }

    @Test
    public void okClickClosesTheDialogAndReportsConfirm() {
        mDialog.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        // Idling lets any close or callback work posted to the main looper run before the dialog
        // state and the log are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mDialog.isShowing());
        assertEquals("[ok, confirm:true]", mEvents.toString());
    }

    @Test
    public void cancelAndBackReportNoConfirm() {
        mDialog.findViewById(R.id.confirm_common_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, confirm:false]", mEvents.toString());
        // The log is cleared and the same dialog is shown again, so the back-press result is
        // checked on its own without the cancel events.
        mEvents.clear();
        mDialog.showDialog();
        mDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mDialog.isShowing());
        assertEquals("[back, confirm:false]", mEvents.toString());
    }
}
