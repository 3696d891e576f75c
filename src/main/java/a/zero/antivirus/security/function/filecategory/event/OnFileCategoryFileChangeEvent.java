/*
 * Event carrying the file type whose category contents have changed.
 */
package a.zero.antivirus.security.function.filecategory.event;

import a.zero.antivirus.security.function.clean.file.FileType;

public class OnFileCategoryFileChangeEvent {

    public FileType mType;

    public OnFileCategoryFileChangeEvent(FileType type) {
        this.mType = type;
    }

}
