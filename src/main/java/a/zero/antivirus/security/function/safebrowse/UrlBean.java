/*
 * Holder for one URL, its index into CatType.values() and a description.
 */
package a.zero.antivirus.security.function.safebrowse;

public class UrlBean {

    public int mType;
    public String mDesc;
    public String mUrl;
}
