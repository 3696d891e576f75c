/*
 * A lazily created singleton that serves typefaces. The thin family is read from assets on first
 * use and then cached, and every other text style falls back to Typeface.DEFAULT. getTypeface
 * derives a styled variant from the family whenever a non-normal fontStyle is asked for.
 * applyTypeface walks a view tree and sets the result on every TextView it finds.
 */
package a.zero.antivirus.security.resource.font;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app-wide FontManager. The thin family comes from assets/fonts and is loaded once; any other
 * text style uses the system font.
 */
public class FontManagerImpl implements FontManager {

    private static final String TAG = "FontManager";
    private static final String FONT_THIN = "fonts/roboto_thin.ttf";

    private static FontManagerImpl sInstance;

    /**
     * Keyed by text style, and only TEXT_STYLE_THIN is ever stored. A failed load stores DEFAULT,
     * so the asset is never retried.
     */
    private final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>();

    public static synchronized FontManager getFontManager() {
        if (sInstance == null) {
            sInstance = new FontManagerImpl();
        }
        return sInstance;
    }

    /**
     * Synchronized so that two threads cannot both load the asset on first use.
     */
    private synchronized Typeface getFamily(Context context, int textStyle) {
        if (textStyle != TEXT_STYLE_THIN) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = mTypefaces.get(textStyle);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_THIN);
            } catch (RuntimeException e) {
                Loger.w(TAG, "font not loaded: " + FONT_THIN);
                typeface = Typeface.DEFAULT;
            }
            mTypefaces.put(textStyle, typeface);
        }
        return typeface;
    }

    @Override
    public Typeface getTypeface(Context context, int textStyle, int fontStyle) {
        Typeface family = getFamily(context, textStyle);
        // NORMAL returns the cached instance. Any other style, such as BOLD on the thin family,
        // calls Typeface.create on every request.
        return fontStyle == Typeface.NORMAL ? family : Typeface.create(family, fontStyle);
    }

    @Override
    public void applyTypeface(View view, int textStyle, int fontStyle) {
        // Buttons and EditTexts are TextView subclasses, so they are covered too. Nested groups
        // are handled by recursion, and any other view is left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getTypeface(view.getContext(), textStyle, fontStyle));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), textStyle, fontStyle);
            }
        }
    }

    @Override
    public void applyTypeface(View view, int textStyle) {
        applyTypeface(view, textStyle, Typeface.NORMAL);
    }
}
