/*
 * Keeps a single shared list of photo paths marked as read, with no empty paths or duplicates. It
 * can check whether a list of photos accounts for every one of them.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IntruderReadManager {
    
    private List<String> mReadList;
    private static IntruderReadManager mInstance;
    
    private IntruderReadManager(){
        mReadList = new ArrayList<String>();
    }
    
    /**
     * get instance
     */
    public static IntruderReadManager getInstance() {

        // Created on the first call and then shared by every caller.
        if (mInstance == null) {
            mInstance = new IntruderReadManager();
        }
        return mInstance;

    }

    public void addItem(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The contains check keeps each path at most once, and empty or null paths are
            // ignored.
            if((mReadList.size() == 0) || !mReadList.contains(path)){
                mReadList.add(path);                
            }
        }
        
    }
    
    public void clearItems(){
        if(mReadList.size() > 0){
            mReadList.clear();
        }
    }
    
    public void removeItem(String deletePath){
        if (!TextUtils.isEmpty(deletePath)) {
            if(mReadList.size() > 0){
                // Removes one occurrence of the path; an absent, empty or null path leaves the
                // list unchanged.
                if(mReadList.contains(deletePath)){
                    mReadList.remove(deletePath);
                }
            }
        }
        
    }
    
    public boolean isAllRead(List<AntiPeepBean> checkList){
        
        // Returns true only when the read list is non-empty and the count of checkList entries
        // whose path it contains equals its size. For example, read {a, b} against [a] gives 1 of
        // 2, so false, while [a, b] gives true. Entries outside the read list do not change the
        // count.
        if(mReadList.size() > 0){
            int readSize = mReadList.size();
            int readCount = 0;
            for (AntiPeepBean antiPeepBean : checkList) {
                if(mReadList.contains(antiPeepBean.getPath())){
                    readCount++;
                }
            }
            if(readSize == readCount){
                return true;
            }
        }
        return false;
        
    }
    
}
