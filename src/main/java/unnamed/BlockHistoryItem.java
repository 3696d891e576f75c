/*
 * Filled by DataManager.queryAll from block history rows, one field per column.
 */
package unnamed;

/**
 * A row of the block history as the number block screens read it.
 */
public class BlockHistoryItem {
    public String number;
    public String name;
    public String blockType;
    public long time;
}
