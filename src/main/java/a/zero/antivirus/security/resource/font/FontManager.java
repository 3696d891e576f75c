/*
 * Contract for getting typefaces and applying them to a view tree, where a text style constant
 * picks the family and a Typeface style picks the weight or slant.
 */
package a.zero.antivirus.security.resource.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

/**
 * Typefaces of the app's text. textStyle picks the font family (TEXT_STYLE_*), fontStyle the
 * Typeface style (Typeface.NORMAL, BOLD, ...).
 */
public interface FontManager {

    int TEXT_STYLE_DEFAULT = 0;
    /**
     * FontManagerImpl gives every value other than TEXT_STYLE_THIN the system font.
     */
    int TEXT_STYLE_THIN = 2;

    /**
     * Sets the typeface on a TextView, or on every TextView inside a ViewGroup.
     */
    void applyTypeface(View view, int textStyle, int fontStyle);

    void applyTypeface(View view, int textStyle);

    Typeface getTypeface(Context context, int textStyle, int fontStyle);
}
