/*
 * Draws a sequence of letter strings as one word, with each piece filled by a vertical gradient
 * and outlined, and one chosen piece in highlight colours. It also keeps the text size fitted to
 * the view. setSequence and highlight store the pieces and set the TextView text to their
 * concatenation. onDraw measures each piece's left offset once per sequence or size, turns each
 * piece into a glyph path, paints the paths into one reused bitmap and centres that bitmap. The
 * measure, text and size callbacks rescale the text by binary search and clear the offsets, so the
 * next draw measures again.
 */
package com.obnovia.likekids.abc.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class LettersField extends TextView
{
    /**
     * Margin in pixels added on every side of the text in the bitmap; renderPath shifts each path
     * by the same amount so the glyphs and their outlines fit inside.
     */
    private static final int EXTRA = 5;

    private ArrayList<String> m_seq = new ArrayList<String>();
    /**
     * Left x offset of each piece within the whole word, indexed like m_seq; null means
     * measureText must run before the next draw.
     */
    private int[] m_leftPos;

    /**
     * Shared by onDraw, measureText, renderPath, getPath and refittedTextSize; each sets the state
     * it needs, so a reset or copy in one changes what the others see.
     */
    private Paint m_paint;
    private boolean m_simpleDraw = false;
    private Bitmap m_paintBitmap;

    /**
     * Index into m_seq drawn with the Hi colours; -1, or any index outside the sequence,
     * highlights nothing.
     */
    private int m_highlight = -1;
    private int m_borderColor = 0xFF625759; // #625759
    private int m_borderColorHi = 0xFF625759; // #625759
    private int m_color1 = 0xFF95CEC5;
    private int m_color2 = 0xFF95CEC5;
    private int m_color1Hi = 0xFF415CB2;
    private int m_color2Hi = 0xFF415CB2;
    /**
     * Vertical gradients from y 0 to the tallest piece's height, rebuilt by measureText for the
     * current text size.
     */
    private Shader m_fillShader;
    private Shader m_fillShaderHi;
    private boolean m_autoRefit = true;


    private Rect m_rcMeasure = new Rect();
    private SizeChangeListener m_listener;
    /**
     * Reference string; when non-empty, refitText sizes the font so this string fits instead of
     * the displayed text.
     */
    private String m_measuredText;

    /**
     * Callback class with an empty default; subclass it and override onSizeChanged to be told
     * after every size change of the view.
     */
    public static class SizeChangeListener{
        public void onSizeChanged(){

        }
    }

    public LettersField(Context context)
    {
        super(context);
    }

    public LettersField(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSequence(ArrayList<String> seq)
    {
        setSequence(seq, -1);
    }
    public void enableAutorefit(boolean yes){
        m_autoRefit = yes;
    }
    /**
     * Stores the list by reference and clears the offsets so the next onDraw measures the new
     * pieces; hi is the index to highlight.
     */
    public void setSequence(ArrayList<String> seq, int hi)
    {
        m_seq = seq;
        m_leftPos = null;
        highlight(hi);
    }

    /**
     * When m_simpleDraw is true, the text becomes HTML with the highlighted piece wrapped in a
     * blue font tag, and TextView draws it. Otherwise the plain concatenation is set, and onDraw
     * paints the pieces itself, using that text only for the overall bounds.
     */
    public void highlight(int hi){
        m_highlight = hi;
        if(m_simpleDraw){
            StringBuilder text = new StringBuilder();
            for(int i=0;i!=m_seq.size();++i)
            {
                if(hi != i){
                    text.append(m_seq.get(i));
                }else{
                    text.append("<font color=\"blue\">")
                        .append(m_seq.get(i))
                        .append("</font>");
                }
            }
            setText(Html.fromHtml(text.toString(), null, null));
        }else{
            StringBuilder text = new StringBuilder();
            for(int i=0;i!=m_seq.size();++i)
            {
                text.append(m_seq.get(i));
            }
            setText(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(m_simpleDraw){
            super.onDraw(canvas);
            return;
        }
        String text = getText().toString();
        Typeface typeFace = getTypeface();
        float size = getTextSize();
        if(m_paint == null){
            m_paint = new Paint();
        }
        // The paint is reset and reconfigured here because renderPath and refittedTextSize leave
        // other style, shader and size settings on this shared paint.
        m_paint.reset();
        m_paint.setTypeface(typeFace);
        m_paint.setTextSize(size);

        // measureText reads m_paint, so it must run after the typeface and size are set above.
        if(m_leftPos == null){
            measureText();
        }
        m_rcMeasure.setEmpty();
        m_paint.getTextBounds(text, 0, text.length(), m_rcMeasure);

        int width = getWidth();
        int height = getHeight();

        if(m_rcMeasure.width() <= 0 || m_rcMeasure.height() <= 0){
            return;
        }


        // The bitmap is the whole text's bounds plus EXTRA on each side; e.g. bounds of 200x60
        // give a 210x70 bitmap.
        int cClientWidth = m_rcMeasure.width() + EXTRA*2;
        int cClientHeight = m_rcMeasure.height() + EXTRA*2;

        if(cClientWidth <= 0 || cClientHeight <= 0){
            return;
        }
        // The bitmap is reused while its size is unchanged; renderPath clears it before the first
        // piece.
        if(m_paintBitmap == null || m_paintBitmap.getWidth() != cClientWidth || m_paintBitmap.getHeight() != cClientHeight){
            m_paintBitmap = Bitmap.createBitmap(cClientWidth, cClientHeight, Bitmap.Config.ARGB_8888);
        }

        // Render every letter into the shared bitmap at its measured offset
        for(int i=0;i!=m_seq.size();++i){


            // Each path starts at its piece's measured offset, so the pieces line up as in the
            // joined word.
            Path path = getPath(m_seq.get(i), typeFace, size, m_leftPos[i], 0);
            renderPath(path, width, m_paintBitmap, i == m_highlight, i == 0);
        }

        // Integer centring in the view; a bitmap wider than the view gets a negative x and is
        // cropped on both sides.
        canvas.drawBitmap(m_paintBitmap, (width - cClientWidth)/2, (height - cClientHeight)/2, null);
    }

    /**
     * Each piece's start is the width of the text up to and including it, minus its own width.
     * E.g. with widths A 10, B 12 and AB 23, B starts at 23 - 12 = 11, which keeps the spacing of
     * the joined word. The tallest piece's height is kept for the gradients. m_paint must already
     * hold the draw typeface and size.
     */
    private void measureText(){
        Rect rcTotal = new Rect();
        m_leftPos = new int[m_seq.size()];
        StringBuilder tot = new StringBuilder();
        int maxHeight = 0;
        for(int i=0;i!=m_seq.size();++i){
            String s = m_seq.get(i);
            m_paint.getTextBounds(s, 0, s.length(), rcTotal);

            if(rcTotal.height() > maxHeight){
                maxHeight = rcTotal.height();
            }
            int elementWidth = rcTotal.width();
            tot.append(m_seq.get(i));
            if(i != 0){
                s = tot.toString();
                m_paint.getTextBounds(s, 0, s.length(), rcTotal);
                m_leftPos[i] = (m_leftPos[0] + rcTotal.width()) - elementWidth;
            }else{
                m_leftPos[i] = 0;
            }
        }
        m_fillShader = new LinearGradient(0, 0, 0, maxHeight, m_color1, m_color2, Shader.TileMode.CLAMP);
        m_fillShaderHi = new LinearGradient(0, 0, 0, maxHeight, m_color1Hi, m_color2Hi, Shader.TileMode.CLAMP);
    }

    /**
     * Fills and outlines one letter path in the shared bitmap. The path is shifted in place by EXTRA.
     */
    private void renderPath(Path path, int width, Bitmap paintDevice, boolean hi, boolean first)
    {
        if(path == null){
            return;
        }
        // Setup
        if(m_paint == null){
            m_paint = new Paint();
        }
        m_paint.reset();
        // Measure the path
        RectF rc = new RectF();
        path.computeBounds(rc, true);

        // Path is drawn at origin so slide into view
        path.offset(EXTRA, EXTRA);

        int cClientWidth;
        cClientWidth = (int)rc.width() + EXTRA*2;

        // Canvas drawing into the shared bitmap
        Canvas dcMem = new Canvas();
        dcMem.setBitmap(paintDevice);

        // Clear the bitmap before the first letter
        if(first) {
            // SRC mode with TRANSPARENT replaces every pixel, so letters from the previous frame
            // do not remain.
            dcMem.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        }
        // Now set the path
        // and fill shading
        m_paint.setStyle(Paint.Style.FILL);
        // The fill is drawn first and the stroke second, so the outline stays visible on top of
        // the gradient.
        m_paint.setShader(hi ? m_fillShaderHi : m_fillShader);
        m_paint.setAntiAlias(true);
        dcMem.drawPath(path, m_paint);

        // Pen settings for the outline
        m_paint.setShader(null);
        // The shader is cleared first; otherwise the stroke would use the gradient instead of the
        // border colour.
        m_paint.setColor(hi ? m_borderColorHi : m_borderColor);
        m_paint.setStrokeWidth(2);
        m_paint.setStyle(Paint.Style.STROKE);
        dcMem.drawPath(path, m_paint);
    }

    /**
     * Builds the glyph outline shifted by -rc.left and -rc.top, so its bounding box's top-left
     * corner lands at (leftPos, topPos). E.g. a bounds top of -40 puts the baseline at y 40. Null
     * or empty text returns null, which renderPath skips.
     */
    private Path getPath(String text, Typeface typeFace, float size, int leftPos, int topPos)
    {
        if(text == null || text.length() == 0){
            return null;
        }
        if(m_paint == null){
            m_paint = new Paint();
        }
        m_paint.setTypeface(typeFace);
        m_paint.setTextSize(size);
        Rect rc = new Rect();

        m_paint.getTextBounds(text, 0, text.length(), rc);

        Path path = new Path();
        m_paint.getTextPath(text, 0, text.length(), leftPos - rc.left, topPos - rc.top, path);
        return path;
    }

    private void refitText(String text, int textWidth, int textHeight) {
        // Nothing changes when auto-refit is off or the computed size is 0.1 or less, e.g. before
        // layout, when the width is 0.
        if (!m_autoRefit) {
            return;
        }

        // Fit to the measured text when one is set
        float newTextSize = refittedTextSize(m_measuredText != null && m_measuredText.length() != 0
                ? m_measuredText : text, textWidth, textHeight);
        if(newTextSize <= 0.1)
        {
            return;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        // Offsets and shaders belong to the previous size; the next draw measures again.
        m_leftPos = null;
    }
    /**
     * Finds the largest size whose text bounds fit strictly inside 70% of the inner width and 60%
     * of the inner height. It halves the range 2..1000 until the range is under 0.5 wide; the
     * first probe is 501, then 251.5 or 750.5. It returns 2 if no probe fits and 0 for a
     * non-positive width. The view's paint is copied first so typeface and style match.
     */
    public float refittedTextSize(String text, int textWidth, int textHeight){
        if(m_paint == null){
            m_paint = new Paint();
        }
        if(textWidth <= 0){
            return 0;
        }
        textWidth = (int)((textWidth - this.getPaddingLeft() - this.getPaddingRight())*0.7);
        textHeight = (int)((textHeight - this.getPaddingTop() - this.getPaddingBottom())*0.6);
        float minTextSize = 2;
        float maxTextSize = 1000;
        float largestFoundSize = minTextSize;

        m_paint.set(getPaint());
        Rect rcBound = new Rect();
        // Binary search for the largest size that fits
        while(maxTextSize - minTextSize > 0.5f) {
            float size = (maxTextSize + minTextSize) / 2;
            m_paint.setTextSize(size);
            m_paint.getTextBounds(text, 0, text.length(), rcBound);
            if(rcBound.width() < textWidth && rcBound.height() < textHeight) {
                largestFoundSize = size;
                minTextSize = size;
            } else{
                maxTextSize = size;
            }
        }
        return largestFoundSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec){
        // TextView measures first to get a height; the width is then forced to the full spec size
        // and the text is refitted for it.
        super.onMeasure(widthSpec, heightSpec);
        widthSpec = View.MeasureSpec.getSize(widthSpec);
        heightSpec = View.MeasureSpec.getSize(heightSpec);
        int height = getMeasuredHeight();
        refitText(getText().toString(), widthSpec, heightSpec);
        setMeasuredDimension(widthSpec, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after){
        // Refits on every text change with the current size; before layout the width is 0, so
        // nothing changes.
        refitText(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change refits, but the listener is called on every size change, after any
        // refit.
        if (w != oldw) {
            refitText(getText().toString(), w, h);
        }
        if(m_listener != null){
            m_listener.onSizeChanged();
        }
    }

    public void setSizeChangedListener(SizeChangeListener listener) {
        m_listener = listener;
    }

    public String getMeasuredText() {
        return m_measuredText;
    }

    public void setMeasuredText(String measuredText) {
        m_measuredText = measuredText;
    }
}
