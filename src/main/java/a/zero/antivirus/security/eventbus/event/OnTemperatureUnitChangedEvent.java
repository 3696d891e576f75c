/*
 * Carries no state; the unit is read from the settings manager on each call.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;

/**
 * 消息说明: GO进程异化修改温度计单位事件
 *
 */

public class OnTemperatureUnitChangedEvent {
    public TemperatureUnit getTemperatureUnit() {
        // Reads the current setting, so a later change shows through an already-posted event.
        return LauncherModel.getInstance().getSecuritySettingManager()
                            .getTemperatureUnit();
    }
}
