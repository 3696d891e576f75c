/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package a.zero.antivirus.security.application;

public class AdExtraInterceptor {
}
