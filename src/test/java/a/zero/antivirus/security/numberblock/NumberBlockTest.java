/*
 * Runs BlockNumberUploadActivity, which shows the problem-number dialog right away. openDialog
 * returns that dialog after idling the main looper. In report mode, a choice is sent to a local
 * ProblemReportServer, and the server hands back the parsed fields. In block mode, a choice stores
 * the number in BlockDataHelper's block list and leaves the history untouched.
 */
package a.zero.antivirus.security.numberblock;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.zero.numberblock.R;
import com.zero.numberblock.activity.BlockNumberUploadActivity;
import com.zero.numberblock.common.BlockDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import numberblock.ProblemReportServer;
import unnamed.BlockListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The problem-number dialog reports a choice to the report server, or blocks the number
 * into the block list that BlockDataHelper reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberBlockTest {

    /**
     * The number and the mode travel in the activity's intent, and the dialog only appears after
     * the looper has been idled.
     */
    private static Dialog openDialog(String number, int type) {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(BlockNumberUploadActivity.class,
                BlockNumberUploadActivity.createIntent(app, number, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void reportReachesTheServerWithCategoryAndType() throws Exception {
        ProblemReportServer server = new ProblemReportServer();
        // The server is started before the dialog opens so it can receive the report, and the
        // finally block stops it even when an assertion fails.
        server.start();
        try {
            Dialog dialog = openDialog("", BlockNumberUploadActivity.TYPE_REPORT);
            dialog.findViewById(R.id.problem_type_tv3).performClick();
            // Waits up to 10000 for the upload and returns null if none arrives, which
            // assertNotNull then reports.
            Map<String, String> report = server.takeReport(10000);
            assertNotNull(report);
            assertEquals("phone_num", report.get("category"));
            // The third choice, problem_type_tv3, is sent as problem_type "3".
            assertEquals("3", report.get("problem_type"));
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void blockingStoresTheNumberInTheBlockList() {
        Dialog dialog = openDialog("5551234", BlockNumberUploadActivity.TYPE_BLOCK);
        dialog.findViewById(R.id.problem_type_tv1).performClick();
        boolean found = false;
        for (BlockListItem item : BlockDataHelper.getBlockList()) {
            if ("5551234".equals(item.number)) {
                // Each matching entry overwrites found, so the last entry for the number decides
                // the result.
                found = "BLOCK_STATUS_BLOCK".equals(item.status) && "BLOCK_TYPE_PRIVATE".equals(item.blockType);
            }
        }
        assertTrue(found);
        assertTrue(BlockDataHelper.getBlockHistory().isEmpty());
    }
}
