/*
 * Lets a host view lay out each painter layer, pass it an int value and draw it.
 */
package a.zero.antivirus.security.home.view.painter;

import android.graphics.Canvas;

public interface Painter {

    void draw(Canvas canvas);

    void onLayout(int left, int top, int right, int bottom);

    void setValue(int value);

    void onSizeChanged(int w, int h);
}
