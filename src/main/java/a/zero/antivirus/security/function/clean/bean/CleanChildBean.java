/*
 * Abstract root of the clean tree; each subclass must supply its own getSize in bytes.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * Base of every entry shown in a clean list, item or sub-item; lists are sorted by its size.
 */
public abstract class CleanChildBean implements Sizable {

    @Override
    public abstract long getSize();
}
