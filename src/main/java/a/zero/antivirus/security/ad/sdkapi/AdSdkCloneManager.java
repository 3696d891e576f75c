/*
 * An empty public class that declares no fields, methods or behavior.
 */
package a.zero.antivirus.security.ad.sdkapi;

public class AdSdkCloneManager {
}
