/*
 * Lists the plan identifiers and stores a chosen one under the key string ABTest reads as its test
 * plan. ABTest.isTestPlan compares a plan against the stored value.
 */
package a.zero.antivirus.security.abtest;

import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.Context;

/**
 * AB Test 总配置。ABTestPlan为总测试方案。
 */
public class ABTestPlan {

    /**没有测试**/
    public static final String PLAN_NONE = "plan_none";
    public static final String PLAN_A = "plan_a";
    public static final String PLAN_B = "plan_b";
    public static final String PLAN_C = "plan_c";
    public static final String PLAN_D = "plan_d";
    public static final String PLAN_E = "plan_e";
    public static final String PLAN_F = "plan_f";
    public static final String PLAN_G = "plan_g";
    public static final String PLAN_H = "plan_g";
    public static final String PLAN_I = "plan_i";
    public static final String PLAN_J = "plan_j";
    public static final String PLAN_K = "plan_k";
    public static final String PLAN_L = "plan_l";
    public static final String PLAN_M = "plan_m";

    /**
     * 将测试方案保存到默认偏好设置中。
     */
    public static void startPlan(Context context, String plan) {
        PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(context);
        // The value is written only once commitImmediate runs, after edit and putString.
        sp.edit();
        sp.putString("key_ab_test_test_plan", plan);
        sp.commitImmediate();
    }
}
