/*
 * Event carrying a scan's type, the number of items found and the number of problems; the fields
 * are set once in the constructor and read through getters.
 */
package a.zero.antivirus.security.function.scan.event;

public class ScanFinishEvent {

    int mType;
    int mItemFounded;
    int mProblems;

    public ScanFinishEvent(int type, int itemfounded, int problems){
        mType = type;
        mItemFounded = itemfounded;
        mProblems = problems;
    }
    public int getItemFounded() {
        return mItemFounded;
    }

    public int getProblems() {
        return mProblems;
    }

    public int getType() {
        return mType;
    }
}
