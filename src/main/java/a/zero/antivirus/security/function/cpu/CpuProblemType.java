/*
 * Sorts the phone's CPU condition into one of four kinds. For each kind it holds the string
 * resources used for notification texts and group titles, plus a temperature-drop figure.
 * getCpuProblemType checks the recorded app list before any temperature threshold, so a heavy app
 * always outranks a heat reading. The text getters switch to other overheat strings when the
 * new-text flag is set on the index-2 constant. Enum constants are shared single instances, so
 * every setter changes the value that all callers see for the rest of the process.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 认为手机当前值的状态
 */

public enum CpuProblemType {
    /**
     * NORMAL passes 0 for every resource id, and 0 is never a valid Android resource, so its texts
     * must not be resolved as strings.
     */
    NORMAL(0, 0, 0, 0,
            0, 0), //CPU状态正常
    HIGHTEMP(1, R.string.notification_cpu_hightemp1_black, R.string.notification_cpu_hightemp1_white,
            R.string.notification_cpu_hightemp2, R.string.cpu_temperature_issue, 2), //CPU温度急剧升高
    OVERHEAT(2, R.string.notification_cpu_overheat1_black, R.string.notification_cpu_overheat1_white,
            R.string.notification_cpu_overheat2, R.string.cpu_temperature_issue, 3), //CPU温度过高
    BLOCK(3, R.string.notification_cpu_block1_black, R.string.notification_cpu_block1_white,
            R.string.notification_cpu_block2, R.string.cpu_issue_detected, 0); //CPU资源被占用



    private int mIndex;
    /**
     * 问题类型
     */
    private int mGroupTitleRes;
    /**
     * Per-kind figure from the last constructor argument: 2 for HIGHTEMP, 3 for OVERHEAT, 0 for
     * the others.
     */
    private int mTempDropped;
    private int mRemoteViewTextResId2;
    /**
     * Starts false on every constant and is changed only by setNewTextType; even when true it
     * affects only the constant whose index is 2.
     */
    private boolean mIsNewTextType = false;
    private int mRemoteViewTextResIdBlack;
    private int mRemoteViewTextResIdWhite;

    private CpuProblemType(int index, int remoteViewTextResIdBlack, int remoteViewTextResIdWhite, int remoteViewTextResId2, int groupTitleRes, int tempDropped) {
        mIndex = index;
        mRemoteViewTextResIdBlack = remoteViewTextResIdBlack;
        mRemoteViewTextResIdWhite = remoteViewTextResIdWhite;
        mRemoteViewTextResId2 = remoteViewTextResId2;
        mGroupTitleRes = groupTitleRes;
        mTempDropped = tempDropped;
    }

    /**
     * 通过当前温度，记录问题的app列表，判断cpu的问题类型
     */
    public static CpuProblemType getCpuProblemType(Temperature temperature, List<AppCpuUseBean> recorderList, SharedPreferencesManager spm) {
        // The HIGHTEMP default is never returned as it stands, because every branch below assigns
        // the result before it returns.
        CpuProblemType result = HIGHTEMP;
        // The band is worked out from the temperature exactly as passed in, before the Celsius
        // conversion further down.
        TemperatureState tempState = TemperatureState.getTemperatureState(temperature);
        // With no recorded apps the result is NORMAL whatever the temperature.
        if (recorderList == null || recorderList.isEmpty()) {
            result = NORMAL;
        } else if (TemperatureState.State4.equals(tempState)) {
            //过热状态下，正常
            result = NORMAL;
        } else {
            //判断阻塞
            if (recorderList != null) {
                // The first app with a non-empty package name at or above the stored block
                // percentage returns BLOCK; with a threshold of 30, an app at 35 gives BLOCK even
                // at a low temperature.
                int maxPercent = CpuProblemRecorder.getCpuBlockValue(spm);
                Iterator<AppCpuUseBean> iter = recorderList.iterator();
                while (iter.hasNext()) {
                    AppCpuUseBean bean = iter.next();
                    if (!TextUtils.isEmpty(bean.getPkgName())
                            && bean.getCpuUsagePercentage() >= maxPercent) {
                        result = BLOCK;
                        return result;
                    }
                }
            }

            //判断过热
            temperature.toCelsius(); //传进来的都转成摄氏度
            int maxTemp = CpuProblemRecorder.getCpuOverheatTemp(spm);
            // Overheat is tested before high temperature so a reading above both reports OVERHEAT;
            // with limits 60 and 50, a reading of 65 gives OVERHEAT, 55 gives HIGHTEMP and 45
            // gives NORMAL.
            if (temperature.getIntValue() >= maxTemp) {
                result = OVERHEAT;
                return result;
            }

            //判断温度偏高
            maxTemp = CpuProblemRecorder.getCpuHighTemp(spm);
            if (temperature.getIntValue() >= maxTemp) {
                result = HIGHTEMP;
                return result;
            }

            //正常
            result = NORMAL;
        }
        return result;
    }

    /**
     * Linear search over values(); an index that no constant holds returns null, so callers must
     * check for it.
     */
    public static CpuProblemType getCpuProblemTypeByIndex(int index) {
        CpuProblemType[] values = CpuProblemType.values();
        for (CpuProblemType cpuProblemType : values) {
            if (cpuProblemType.getIndex() == index) {
                return cpuProblemType;
            }
        }
        return null;
    }

    public int getGroupTitleRes() {
        return mGroupTitleRes;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns the other overheat wording only when the flag is on and the index is 2; otherwise it
     * returns the id from the constructor or setter.
     */
    public int getRemoteViewTextResId2() {
        if (mIsNewTextType && mIndex == 2) {
            return R.string.new_notification_cpu_overheat2;
        }
        return mRemoteViewTextResId2;
    }

    public int getRemoteViewTextResIdBlack() {
        if (mIsNewTextType && mIndex == 2) {
            return R.string.new_notification_cpu_overheat1_black;
        }
        return mRemoteViewTextResIdBlack;
    }

    public int getRemoteViewTextResIdWhite() {
        if (mIsNewTextType && mIndex == 2) {
            return R.string.new_notification_cpu_overheat1_white;
        }
        return mRemoteViewTextResIdWhite;
    }

    public int getTempDropped() {
        return mTempDropped;
    }

    public boolean isNewTextType() {
        return mIsNewTextType;
    }

    /**
     * Setters change the enum constant itself, so a change here is visible through every reference
     * to that kind.
     */
    public void setGroupTitleRes(int groupTitleRes) {
        this.mGroupTitleRes = groupTitleRes;
    }

    /**
     * Changing an index also changes which constant getCpuProblemTypeByIndex finds for a number.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setNewTextType(boolean newTextType) {
        this.mIsNewTextType = newTextType;
    }

    public void setRemoteViewTextResId2(int remoteViewTextResId2) {
        this.mRemoteViewTextResId2 = remoteViewTextResId2;
    }

    public void setRemoteViewTextResIdBlack(int remoteViewTextResIdBlack) {
        this.mRemoteViewTextResIdBlack = remoteViewTextResIdBlack;
    }

    public void setRemoteViewTextResIdWhite(int remoteViewTextResIdWhite) {
        this.mRemoteViewTextResIdWhite = remoteViewTextResIdWhite;
    }

    public void setTempDropped(int tempDropped) {
        this.mTempDropped = tempDropped;
    }
}
