/*
 * Event carrying which kind of cleanup finished, as one of the CLEAN constants.
 */
package a.zero.antivirus.security.function.scan.event;

public class CleanFinishEvent {

    public static final int CLEAN_HISTORY = 0;
    public static final int CLEAN_SEARCH = 1;
    public static final int CLEAN_JUNK = 2;
    public static final int CLEAN_MEMORY = 3;

    public int mType;

    public CleanFinishEvent(int type) {
        mType = type;
    }
}
