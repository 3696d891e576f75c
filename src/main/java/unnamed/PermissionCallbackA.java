/*
 * Empty class that implements com.yanzhenjie.permission.c.a_2 and adds no members.
 */
package unnamed;

public class PermissionCallbackA implements com.yanzhenjie.permission.c.a_2 {

}
