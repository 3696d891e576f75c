/*
 * Filled by DataManager.queryAll from block list rows, one field per column except the id.
 */
package unnamed;

/**
 * A row of the block list as the number block screens read it.
 */
public class BlockListItem {
    public String number;
    public String name;
    public String status;
    public String blockType;
    public long time;
}
