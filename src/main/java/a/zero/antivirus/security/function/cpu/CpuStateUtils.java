/*
 * Turns a CPU state into a user-facing description string. BLOCK, HIGHTEMP and OVERHEAT each
 * choose their own text, while any other type falls back to the temperature band. A null state
 * gives an empty string.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;

import android.content.Context;

public class CpuStateUtils {

    public static String getCpuStateDescription(Context context, CpuStateBean
            cpuStateBean) {
        if (cpuStateBean == null) {
            return "";
        }
        // The default stays for State4 and for any band not matched below.
        int pageDescriptionRes = R.string.cpu_temp_cooler;
        CpuProblemType problemType = cpuStateBean.getProblemType();
        if (CpuProblemType.BLOCK.equals(problemType)) {
            pageDescriptionRes = R.string.cpu_issue_type_heavily_occupied;
        } else if (CpuProblemType.HIGHTEMP.equals(problemType)) {
            pageDescriptionRes = R.string.cpu_issue_type_temp_increasing_rapidly;
        } else if (CpuProblemType.OVERHEAT.equals(problemType)) {
            pageDescriptionRes = R.string.cpu_issue_type_temp_overheated;
        } else {
            // Reached only when the type is none of the three problem kinds, for example NORMAL.
            TemperatureState tempState = TemperatureState.getTemperatureState(cpuStateBean.getTemperature());
            if (TemperatureState.State1.equals(tempState)) {
                pageDescriptionRes = R.string.cpu_temp_well;
            } else if (TemperatureState.State2.equals(tempState)) {
                pageDescriptionRes = R.string.cpu_temp_hot;
            } else if (TemperatureState.State3.equals(tempState)) {
                pageDescriptionRes = R.string.cpu_temp_overheated;
            } else if (TemperatureState.State4.equals(tempState)) {
                //使用默认描述
            }
        }
        String pageDescription = context.getString(pageDescriptionRes);
        return pageDescription;

    }
}
