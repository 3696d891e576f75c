/*
 * Adds nothing to RunningAppModel; services reuse its fields under their own type.
 */
package a.zero.antivirus.security.function.boost.bean;

public class RunningServiceModel extends RunningAppModel {
	
}
