/*
 * Copies all stored block-list and block-history rows into a fresh ArrayList, so callers get a
 * list they can change without altering what the data layer returned.
 */
package com.zero.numberblock.common;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockHistoryItem;
import unnamed.BlockListItem;
import unnamed.DataManager;

/**
 * Both getters read their rows through the DataManager singleton's queryAll.
 */
public class BlockDataHelper {

    /**
     * Each call returns a new list; the SDK check picks between two branches that perform the same
     * copy.
     */
    public static List<BlockListItem> getBlockList() {
        List<BlockListItem> list = new ArrayList<BlockListItem>();
        if (Build.VERSION.SDK_INT >= 23) {
            list.addAll(DataManager.getInstance().queryAll(BlockListItem.class));
            return list;
        }
        list.addAll(DataManager.getInstance().queryAll(BlockListItem.class));
        return list;
    }

    public static List<BlockHistoryItem> getBlockHistory() {
        List<BlockHistoryItem> list = new ArrayList<BlockHistoryItem>();
        list.addAll(DataManager.getInstance().queryAll(BlockHistoryItem.class));
        return list;
    }

}
