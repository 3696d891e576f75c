/*
 * Fixed set of file categories, each with a lowercase name from getName; new constants belong
 * after OTHER so that stored ordinals keep their meaning.
 */
package a.zero.antivirus.security.function.clean.file;

/**
 * Category of a file on the storage. The ordinal is parcelled (CategoryFile), so the order is
 * fixed.
 */
public enum FileType {
    IMAGE("image"),
    APK("apk"),
    VIDEO("video"),
    MUSIC("music"),
    DOCUMENT("document"),
    COMPRESSION("compression"),
    OTHER("other");

    private final String mName;

    FileType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
