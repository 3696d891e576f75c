/*
 * Returns a spannable copy of the text in which regex matches, up to a count, carry the given
 * character styles.
 */
package a.zero.antivirus.security.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpanUtils {

    private SpanUtils() {
    }

    public static CharSequence createSpannable(CharSequence text, Pattern pattern, CharacterStyle...style) {
        return createSpannable(text, -1, pattern, style);
    }

    public static CharSequence createSpannable(CharSequence text, int limit, Pattern pattern, CharacterStyle...styles) {

        // Values below 1 become 1. For example, a limit of 3 styles only the first three matches.
        limit = Math.max(1, limit);

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);

        while(matcher.find()) {
            if (limit <= 0) break;
            applyStylesToSpannable(spannable, matcher.start(), matcher.end(), styles);
            limit--;
        }

        return spannable;
    }

    private static SpannableStringBuilder applyStylesToSpannable(SpannableStringBuilder spannable, int start, int end, CharacterStyle...styles) {
        for (CharacterStyle style : styles) {
            // wrap gives each range its own span object, so one style instance can mark several
            // matches. INCLUSIVE_INCLUSIVE stretches the span over text inserted at either edge.
            spannable.setSpan(CharacterStyle.wrap(style), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannable;
    }
}
