/*
 * Draws the view's text as a red outline with no fill, centred in the view. onDraw turns the whole
 * text into a glyph path with getPath, renderPath strokes that path into a new bitmap on every
 * frame, and the bitmap is drawn centred on the canvas.
 */
package com.obnovia.likekids.abc.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NiceTextView extends TextView {

    Shader textShader=new LinearGradient(0, 0, 0, 20,
            new int[]{
                    Color.GREEN,Color.BLUE},
            new float[]{0, 1}, Shader.TileMode.REPEAT);

    public NiceTextView(Context context) {
        super(context);
    }

    public NiceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Typeface typeFace = getTypeface();
        Path target = getPath(getText().toString(), typeFace, getTextSize());
        Bitmap bitmap=renderPath(target, getWidth());

        int cClientWidth = getWidth();
        int cClientHeight = getHeight();

        // The bitmap width is capped at the view width but its height is not, so dy can be
        // negative and the top and bottom get cropped.
        int dx = (cClientWidth - bitmap.getWidth()) / 2;
        int dy = (cClientHeight - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, dx, dy, null);

    }


    private Bitmap renderPath(Path path, int width)
    {
        // Measure the path
        RectF rc = new RectF();
        path.computeBounds(rc, true);

        // Path is drawn at origin so slide into view
        path.offset(10, 10);

        int cClientWidth;
        int cClientHeight;
        // A 10 px margin on each side matches the offset above and leaves room for the 5 px
        // stroke; e.g. bounds of 100x40 give a 120x60 bitmap.
        cClientWidth = (int)rc.width() + 20;
        cClientHeight = (int)rc.height() + 20;

        // Capped at the view width, so wider text is cut off on the right.
        if(cClientWidth > width){
            cClientWidth = width;
        }
        // Create a bitmap to build the new image into
        Bitmap bitmap = Bitmap.createBitmap(cClientWidth, cClientHeight, Bitmap.Config.ARGB_8888);

        // Canvas drawing into the bitmap
        Canvas dcMem = new Canvas();
        dcMem.setBitmap(bitmap);

        // Pen stroking for the outline
        Paint penStyle = new Paint();
        penStyle.setColor(Color.RED);
        penStyle.setStrokeWidth(5);
        penStyle.setStyle(Paint.Style.STROKE);

        dcMem.drawPath(path, penStyle);
        return bitmap;
    }

    // Create a path from the text
    public static Path getPath(String text, Typeface typeFace, float size)
    {

        // A new paint on each call keeps this static method free of shared state; the path shift
        // puts the text's bounding box at the origin.
        Paint pLocal = new Paint();
        pLocal.setTypeface(typeFace);
        pLocal.setTextSize(size);
        Rect rc = new Rect();

        pLocal.getTextBounds(text, 0, text.length(), rc);

        Path path = new Path();
        pLocal.getTextPath(text, 0, text.length(), -rc.left, -rc.top, path);
        return path;
    }
}
