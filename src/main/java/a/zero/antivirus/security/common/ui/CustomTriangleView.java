/*
 * Draws a filled triangle whose apex sits on the top edge and whose base spans the whole bottom
 * edge of the view. The apex position, fill color and optional rotation are read once from
 * attributes at construction. onSizeChanged rebuilds the stored path from the new size, and onDraw
 * only paints that path.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomTriangleView extends View {
    private final Path  mPath  = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Apex x coordinate, holding either a pixel offset or one of the VERTEX_POSITION constants
     * until onSizeChanged turns the constant into pixels.
     */
    private float mVertexPosition;
    private int mColor;
    private int mRotationDegrees;

    /**
     * Left null when the rotation is 0, so the path is then used untransformed.
     */
    private Matrix mMatrix;

    public CustomTriangleView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        // Goes through the public setter so the initial color is applied to the paint the same way
        // later changes are.
        setTriangleColor(mColor);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.triangle);
        // getLayoutDimension accepts either a dimension or a plain integer, so the negative
        // VERTEX_POSITION constants can be given directly in the attribute.
        mVertexPosition = array.getLayoutDimension(R.styleable.triangle_vertexPosition, 0);
        mColor = array.getInt(R.styleable.triangle_color, Color.WHITE);
        mRotationDegrees = array.getInt(R.styleable.triangle_rotationDegrees, 0);
        if (mRotationDegrees != 0) {
            mMatrix = new Matrix();
            // With no pivot given, the rotation is about the view's top-left corner, so nonzero
            // angles can move the triangle partly outside the view.
            mMatrix.setRotate(mRotationDegrees);
        }
        array.recycle();
    }

    public void setTriangleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        //Get actual vertex position
        if (mVertexPosition == VERTEX_POSITION_MIDDLE) {
            mVertexPosition = width / 2;
        } else if (mVertexPosition == VERTEX_POSITION_RIGHT) {
            mVertexPosition = width;
        }
        //Set path
        mPath.reset();
        mPath.moveTo(mVertexPosition, 0);
        mPath.lineTo(0, height);
        mPath.lineTo(width, height);
        if (mMatrix != null) {
            mPath.transform(mMatrix);
        }
        mPath.close();
    }

    //Vertex position
    public final static int VERTEX_POSITION_LEFT   = 0;
    public final static int VERTEX_POSITION_MIDDLE = -1;
    public final static int VERTEX_POSITION_RIGHT  = -2;
}
