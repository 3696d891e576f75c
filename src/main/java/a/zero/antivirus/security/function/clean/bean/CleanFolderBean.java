/*
 * Contract for beans that carry separate counts of folders and files.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * 文件夹
 * <br>功能详细描述: 文件夹
 */
public interface CleanFolderBean {
    int getFolderCount();
    void setFolderCount(int count);
    
    void setFileCount(int count);
    int getFileCount();
}
