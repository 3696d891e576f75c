/*
 * Tags a migration method with its source version; runtime retention lets DatabaseUpgrade find it
 * reflectively.
 */
package com.zero.numberblock.database.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // 注明该注解的有效范围
@Target({ ElementType.METHOD }) // 定义注解的作用目标：方法
public @interface UpgradeStep {
    int old() default -1;
}
