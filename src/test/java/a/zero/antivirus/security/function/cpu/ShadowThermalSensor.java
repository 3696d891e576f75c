/*
 * Replaces CpuUtils.getCpuTemp in tests. Thermal zone 0 reads sCelsius (45 unless a test changes
 * it), and every other path reads -1.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.util.CpuUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's thermal zone 0 for tests: this machine may have no thermal file, and the CPU rules
 * treat an unreadable temperature as "no problem".
 */
@Implements(CpuUtils.class)
public class ShadowThermalSensor {
    static int sCelsius = 45;

    @Implementation
    public static int getCpuTemp(String path) {
        return "/sys/class/thermal/thermal_zone0/temp".equals(path) ? sCelsius : -1;
    }
}
