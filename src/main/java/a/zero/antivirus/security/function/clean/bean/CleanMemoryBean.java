/*
 * Wraps a running app model as a MEMORY clean item. Size, title, path and the ignore flag are all
 * read from the model, and the inherited setters for size, title and path do nothing.
 */
package a.zero.antivirus.security.function.clean.bean;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.HashSet;

public class CleanMemoryBean extends CleanItemBean{

    /**
     * May be null, in which case size reads 0, title reads empty and isIgnore reads false.
     */
    private RunningAppModel mRunningAppModle = null;
    private HashSet<String> mPathSet = new HashSet<String>(); 
    
    public CleanMemoryBean(RunningAppModel runningAppBean){
        super(CleanGroupType.MEMORY);
        mRunningAppModle = runningAppBean;
        
    }
    
    @Override
    public void setSize(long size) {
        
    }

    @Override
    public void setTitle(String title) {
        
    }

    @Override
    public void setPath(String path) {
        
    }

    @Override
    public long getSize() {
        if(null != mRunningAppModle){
            // Scales mMemory by 1024, so a value of 2048 becomes a size of 2097152.
            return mRunningAppModle.mMemory * 1024L;
        }
        
        return 0;
    }

    @Override
    public String getTitle() {
        if(null != mRunningAppModle){
            return mRunningAppModle.mAppName;
        }
        
        return "";
    }

    @Override
    public String getPath() {
        
        return mRunningAppModle.mPackageName ;
    }

    public boolean isIgnore(){
        if(null != mRunningAppModle){
            return mRunningAppModle.mIsIgnore ;
        }
        
        return false;
    }
    @Override
    public HashSet<String> getPaths() {
        // The same set is cleared and refilled on each call, so it holds only the package name and
        // every caller shares it.
        mPathSet.clear();
        mPathSet.add(getPath());
        
        return mPathSet;
    }
    
    public RunningAppModel getRunningAppModle() {
        return mRunningAppModle;
    }

    public void setRunningAppModle(RunningAppModel mRunningAppModle) {
        this.mRunningAppModle = mRunningAppModle;
    }


}
