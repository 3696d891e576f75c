/*
 * Empty base type that AdWrapper extends and BindAdHelper takes as a parameter.
 */
package a.zero.antivirus.security.ad.common.activity;

public class IAdWrapper {
}
