/*
 * Holds the app's custom permission name strings as constants in a nested class named permission.
 */
package a.zero.antivirus.security;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE = "a.zero.antivirus.security.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "a.zero.antivirus.security.permission.C2D_MESSAGE";
        public static final String SERVICE = "a.zero.antivirus.security.permission.SERVICE";
    }
}
