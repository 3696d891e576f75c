/*
 * Four region constants, with ordinals in declaration order: INTL, CHN, ZERO, ZERODH.
 */
package a.zero.antivirus.security.function.scan.engine.core;

public enum CRegion {
	INTL, 
	
	CHN,

	ZERO,

	ZERODH
}
