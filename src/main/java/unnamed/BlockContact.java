/*
 * Carries the fields DataManager.save writes into a block list row; there is no time field, since
 * save stamps the time itself when writing.
 */
package unnamed;

/**
 * A number to block, as saved in the block list.
 */
public class BlockContact {
    /**
     * All fields start null and are stored as given, null included.
     */
    private String mNumber;
    private String mName;
    private String mStatus;
    private String mBlockType;

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getBlockType() {
        return mBlockType;
    }

    public void setBlockType(String blockType) {
        mBlockType = blockType;
    }
}
