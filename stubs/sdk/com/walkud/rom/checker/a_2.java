// Stand-in for com.walkud.rom.checker.a_2, the entry of a ROM checker library that no public
// registry serves. b() names the phone's ROM family from the build's manufacturer and brand;
// its toString() is that name.
package com.walkud.rom.checker;

import android.os.Build;

import java.util.Locale;

public class a_2 {
    private final String mName;

    private a_2(String name) {
        mName = name;
    }

    public static a_2 b() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
        String name;
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            name = "MIUI";
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            name = "EMUI";
        } else if (maker.contains("meizu")) {
            name = "Flyme";
        } else if (maker.contains("oppo") || maker.contains("realme")) {
            name = "ColorOS";
        } else if (maker.contains("vivo")) {
            name = "FuntouchOS";
        } else if (maker.contains("samsung")) {
            name = "OneUI";
        } else if (maker.contains("qiku") || maker.contains("360")) {
            name = "QikuOS";
        } else {
            name = "Android";
        }
        return new a_2(name);
    }

    @Override
    public String toString() {
        return mName;
    }
}
