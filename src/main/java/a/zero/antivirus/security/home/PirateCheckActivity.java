/*
 * Reuses the home screen but starts the check page's scan by itself the first time it is able to.
 */
package a.zero.antivirus.security.home;

/**
 * The quick scan opened from a notification or the scan reminder ("from_pirate_scan"): the home
 * screen's check page scans at once, then goes to the result screen and closes.
 */
public class PirateCheckActivity extends Main2Activity {

    private boolean mScanStarted;

    /**
     * Called on each resume: this screen starts its own scan once, with the storage permission
     * check of the scan button.
     */
    @Override
    public void scanFirstEnter() {
        // mScanStarted keeps later resumes from scanning again; a missing check fragment leaves
        // the flag unset, so a later resume can try again.
        if (mScanStarted || mCheckFragment == null) {
            return;
        }
        mScanStarted = true;
        mCheckFragment.scanClick();
    }
}
