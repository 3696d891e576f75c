/*
 * Common state for the top-level items of every clean group. The group is fixed at construction,
 * while the size, title, path, check flags and sub-item list are filled in afterwards through
 * setters and the list.
 */
package a.zero.antivirus.security.function.clean.bean;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A top-level clean item of one group: a title, the path it stands for, its size in bytes and
 * the sub-items under it.
 */
public abstract class CleanItemBean extends CleanChildBean {

    private final CleanGroupType mGroupType;
    private long mSize;
    private String mTitle;
    private String mPath;
    private boolean mIsCheck;
    private boolean mIsDefaultCheck;
    /**
     * Created empty with each item; getSubItemList hands out this same list, not a copy, so
     * callers that clear it or remove from it change the item.
     */
    private final ArrayList<CleanChildBean> mSubItemList = new ArrayList<CleanChildBean>();

    public CleanItemBean(CleanGroupType groupType) {
        mGroupType = groupType;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Every path that cleaning this item deletes.
     */
    public HashSet<String> getPaths() {
        // Builds a new set on each call: one element for the path, or an empty set when the path
        // is null.
        HashSet<String> paths = new HashSet<String>();
        if (mPath != null) {
            paths.add(mPath);
        }
        return paths;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        mIsDefaultCheck = defaultCheck;
    }

    public ArrayList<? extends CleanChildBean> getSubItemList() {
        return mSubItemList;
    }
}
