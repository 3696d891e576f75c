// Stand-in for net.idik.lib.cipher.so.CipherClient, the class a build plugin generates to hand out
// keys kept in a native library. The keys are hidden and not ours to have: every accessor returns
// an empty string, and nothing is decoded.
package net.idik.lib.cipher.so;

public class CipherClient {

    public static String a() {
        return "";
    }

    public static String b() {
        return "";
    }

    public static String c() {
        return "";
    }

    public static String d() {
        return "";
    }
}
