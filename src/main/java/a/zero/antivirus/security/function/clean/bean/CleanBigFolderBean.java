/*
 * Clean item of group BIG_FOLDER that also records, through setIsFolder, whether its path is a
 * folder or a single file.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * A folder (or file) the junk scan is currently summing up.
 */
public class CleanBigFolderBean extends CleanItemBean {

    private boolean mIsFolder;

    public CleanBigFolderBean() {
        super(CleanGroupType.BIG_FOLDER);
    }

    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }
}
