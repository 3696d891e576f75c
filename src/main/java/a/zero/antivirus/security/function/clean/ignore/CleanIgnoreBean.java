/*
 * Abstract base for ignore-list records: each subclass passes one of the TYPE_ constants to the
 * constructor, and that type then stays fixed because there is no setter.
 */
package a.zero.antivirus.security.function.clean.ignore;

public abstract class CleanIgnoreBean {

    public static final int TYPE_CACHE_APP = 1;
    public static final int TYPE_CACHE_PATH = 2;
    public static final int TYPE_RESIDUE = 3;
    public static final int TYPE_AD = 4;

    private int mType;

    public CleanIgnoreBean(int type) {
        mType = type;
    }

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public int getType() {
        return mType;
    }

}
