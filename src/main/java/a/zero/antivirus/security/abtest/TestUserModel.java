/*
 * Marks static TestUser fields for ABTest's reflection; runtime retention lets isAnnotationPresent
 * see it.
 */
package a.zero.antivirus.security.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TestUserModel {
    boolean isTestUser() default false;

    boolean isDefaultUser() default false;

    // Copies of the field in the draw pool.
    int odds() default 1;

    boolean isUpGradeUser() default false;
}
