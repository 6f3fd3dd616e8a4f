/*
 * Resizes a TextView's font so its wrapped text fits the view's height inside the padding.
 * Construction reads a minimum and maximum size in pixels and settles them into an ordered range.
 * Each measure, text change and size change then runs a binary search over that range. Each trial
 * lays the text out with a separate test paint and a scratch canvas, which are shared by every
 * trial. The search applies the lower bound it ends with.
 */
package com.obnovia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
    /**
     * Pixel ceiling used when no maxTextSize is set and the minimum does not exceed it.
     */
    private static final int DEF_MAX_FONT_SIZE = 60;
    /**
     * Copy of the view's paint that trial sizes are applied to, so measuring leaves the drawing
     * paint untouched.
     */
    private TextPaint mTestPaint;
    private float mMinTextSize = 0;
    private float mMaxTextSize = 0;
    private float mTextSize;
    private Canvas mTextResizeCanvas;

    public FontFitTextView(Context context) {
        super(context);
        initialise(context, null);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void initialise(Context context, AttributeSet attrs) {
        if (context != null) {
            // Both attributes default to 0, which the checks below treat as unset.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontFitTextView);
            try {
                mMinTextSize = a.getDimensionPixelSize(R.styleable.FontFitTextView_minTextSize, 0);
                mMaxTextSize = a.getDimensionPixelSize(R.styleable.FontFitTextView_maxTextSize, 0);
            }
            finally {
                a.recycle();
            }
        }
        mTestPaint = new TextPaint();
        mTestPaint.set(this.getPaint());
        mTextSize = getTextSize();
        mTextResizeCanvas = new Canvas();

        // An unset minimum takes the view's current text size; the int cast means any value under
        // 1 px also counts as unset.
        if ((int)mMinTextSize == 0)
            mMinTextSize = mTextSize;
        // With no maximum set: 60 when the minimum is at most 60, otherwise current size plus 10.
        // For example, a 72 px text with neither set gives min 72 and max 82.
        if ((int)mMaxTextSize == 0)
            mMaxTextSize = mMinTextSize > DEF_MAX_FONT_SIZE ? mTextSize + 10 : DEF_MAX_FONT_SIZE;

        // Ordering the bounds keeps the search below from running with low above high.
        if (mMinTextSize > mMaxTextSize) {
            float t = mMaxTextSize;
            mMaxTextSize = mMinTextSize;
            mMinTextSize = t;
        }

    }

    /**
     * Wraps the text to textWidth at the trial size and returns the laid-out height in pixels. If
     * layout throws, it returns 50 so the search can still continue.
     */
    private int getTextHeight(CharSequence source, int textWidth, float textSize) {
        try {
            mTestPaint.setTextSize(textSize);
            StaticLayout layout = new StaticLayout(source, mTestPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            layout.draw(mTextResizeCanvas);
            return layout.getHeight();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 50;
    }

    private void refitText(String text, int textWidth, int textHeight) {
        // Empty text or a zero width, as before the first layout, leaves the size unchanged.
        if (text.length() == 0)
            return;
        if (textWidth <= 0)
            return;
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
        float high = mMaxTextSize;
        float low = mMinTextSize;
        mTestPaint.set(this.getPaint());
        Rect r = new Rect();
        // Bisects until the bounds are within 0.5 px. For min 10 and max 60, the first trial is
        // 35; if that is too tall, high becomes 35 and the next trial is 22.5, ending after seven
        // trials.
        while((high - low) > 0.5f) {
            float size = (high + low) / 2;
            mTestPaint.setTextSize(size);
            mTestPaint.getTextBounds(text, 0, text.length(), r);
            // Only height decides, because the layout wraps lines to the width.
            if (getTextHeight(text, targetWidth, size) > targetHeight)
                high = size;
            else
                low = size;
        }
        // low is the last size that fit, or stays near the minimum if none did.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as the available space, not the measured size.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        refitText(this.getText().toString(), width, height);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Before the first layout the width is 0, so refitText returns early.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skips refitting when the size is reported again unchanged.
        if (w != oldw || h != oldh) {
            refitText(this.getText().toString(), w, h);
        }
    }
}
