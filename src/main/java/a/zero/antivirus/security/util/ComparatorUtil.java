/*
 * Null-aware helpers for comparators: isContainNull tests whether either argument is null, and
 * checkObject, which must only be called when it is, orders the nulls.
 */
package a.zero.antivirus.security.util;

public class ComparatorUtil {

    /**
     * 两个对象的null值比较，返回0为两个都是null，1为第一个为null，-1为第二个为null；两个都不为null时抛出异常
     */
    public static int checkObject(Object object1, Object object2) {
        if(object1 == null && object2 == null) {
            return 0;
        }
        // A null first argument returns 1, which places nulls after non-null values in an
        // ascending sort.
        if(object1 == null) {
            return 1;
        }
        if(object2 == null) {
            return -1;
        }

        throw new IllegalStateException("At least one of the them must be null! Otherwise can't entry this method!");
    }

    /**
     * 判断两个对象中是否有null
     */
    public static boolean isContainNull(Object object1, Object object2) {
        return object1 == null || object2 == null;
    }
}
