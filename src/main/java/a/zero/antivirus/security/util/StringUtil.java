/*
 * Formats byte counts as readable sizes in steps of 1024, and turns any object, null included,
 * into a trimmed string.
 */
package a.zero.antivirus.security.util;

import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 格式化文件大小
     * @param size 文件大小的byte数
     * @return 返回格式化后的文件大小
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0B";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the base-1024 exponent. For example, 1536 gives log10(1536)/log10(1024) ≈
        // 1.06, which truncates to 1, so the output is "1.5 kB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
                + units[digitGroups];
    }

    public static String toString(Object obj) {
        if (obj == null) {
            obj = "";
        }
        return obj.toString().trim();
    }
}
