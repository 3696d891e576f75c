/*
 * Ad data holder passed between managers, adapters and binding helpers.
 */
package a.zero.antivirus.security.ad.data;

public class AdViewBean {
}
