package com.zero.numberblock.common;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockHistoryItem;
import unnamed.BlockListItem;
import unnamed.DataManager;

/**
 * Both getters fetch rows through the DataManager singleton's queryAll and end in throw null, so
 * neither returns a list.
 */
public class BlockDataHelper {

    public static List<BlockListItem> getBlockList() {
        new ArrayList<BlockListItem>();
        if (Build.VERSION.SDK_INT >= 23) {
            DataManager.getInstance().queryAll();
            throw null;
        }
        DataManager.getInstance().queryAll();
        throw null;
    }

    public static List<BlockHistoryItem> getBlockHistory() {
        new ArrayList<BlockHistoryItem>();
        DataManager.getInstance().queryAll();
        throw null;
    }

}
