package unnamed;

/**
 * Has no body, so it compiles only while the interface needs no method implementations.
 */
public class PermissionCallbackB implements com.yanzhenjie.permission.c.a_2 {}
