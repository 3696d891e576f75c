/*
 * Holds fixed sampling and test window bounds in the text form ABTest.isValidDate parses, plus the
 * plan to run.
 */
package a.zero.antivirus.security.abtest;

/**
 * ABTest配置
 *
 */
public class ABTestConfig {
    //采样
    public static final String SAMPLING_START_TIME = "2017-6-13 00:00:00";
    public static final String SAMPLING_END_TIME = "2017-6-28 23:59:00";
    //测试
    public static final String TEST_START_TIME = "2017-6-13 00:00:00";
    public static final String TEST_END_TIME = "2017-6-28 23:59:00";
    public static final String TEST_PLAN = ABTestPlan.PLAN_M;
}
