/*
 * Builds text whose first line and following lines get separate leading margins, and holds a
 * divider string of equals signs.
 */
package a.zero.antivirus.security.util;

import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;

/**
 * 字符串操作工具包
 */
public class StringUtils {

    public static SpannableString createIndentedText(String text, int marginFirstLine,
            int marginNextLines) {
        SpannableString result = new SpannableString(text);
        // The span runs from 0 to the text's length, so every paragraph in the text gets both
        // margins.
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0,
                text.length(), 0);
        return result;
    }

    public static final String DOUBLE_LINE_DIVIDER = "==============================";

}
