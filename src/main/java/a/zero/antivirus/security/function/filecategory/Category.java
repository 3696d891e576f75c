/*
 * Mutable pair of count and size; the no-argument constructor leaves both fields at zero.
 */
package a.zero.antivirus.security.function.filecategory;

public class Category {

    public long mCount;
    public long mSize;

    public Category() {
    }

    public Category(long count, long size) {
        this.mCount = count;
        this.mSize = size;
    }
}
