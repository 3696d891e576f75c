package a.zero.antivirus.security.function.scan.engine.core;

import com.trustlook.sdk.data.d;

/**
 * Result of an ask-scan query.
 */
public class CAskResult extends d {
}
