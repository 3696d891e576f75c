/*
 * Reads, calls or writes a member declared directly on a given class, even a private one, by
 * looking it up by name, lifting Java access checks with setAccessible and then acting on the
 * target object. Every failure is caught and dropped, so callers only ever see a null result or an
 * unchanged field.
 */
package a.zero.antivirus.security.common.ui.floatlistview;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final String TAG = ReflectionUtils.class.getName();

    /**
     * getDeclaredField finds only fields declared on class1 itself, not inherited ones. A null
     * result can mean the field holds null or that any step failed. For a static field, target may
     * be null.
     */
    public static Object getFieldValue(Class<?> class1, String fieldName, Object target) {
        Object result = null;
        try {
            Field field = class1.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(target);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * paramTypes must match the declared parameter types exactly. A void method also yields null.
     */
    public static Object invokeMethod(Class<?> class1, String fieldName,
                                      Class<?>[] paramTypes, Object target, Object... paras) {
        Object result = null;
        try {
            Method method = class1.getDeclaredMethod(fieldName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(target, paras);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * If the lookup or assignment fails, for example on a type mismatch, nothing is reported and
     * the field keeps its old value.
     */
    public static void setFieldValue(Class<?> class1, String fieldName, Object target, Object value) {
        try {
            Field field = class1.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
        }
    }
}
