/*
 * An ImageView that sets its height from its measured width, using the aspect ratio of one
 * template drawable, so it keeps that drawable's proportions at any width.
 */
package com.obnovia.likekids.menu.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnovia.likekids.R;

public class AdjustableImageView extends ImageView {
    /**
     * The template size is shared by all instances and read from the drawable's bounds; -1 means
     * it has not been read yet.
     */
    private static int mTemplateWidth = -1;
    private static int mTemplateHeight = -1;
    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the bounds are decoded, so no bitmap memory is allocated; the read is repeated on
        // later measures until both sizes are positive.
        if(mTemplateWidth <= 0 || mTemplateHeight <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.a0000019638, options);
            mTemplateWidth = options.outWidth;
            mTemplateHeight = options.outHeight;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A zero width or height in the spec is passed through unchanged.
        if(width == 0 || height == 0) {
            setMeasuredDimension(width, height);
        } else {
            // For example, a 800×480 template and a width of 1000 give 1000·480/800 = 600; without
            // a template size the height falls back to 0.6 of the width, so 600 here too.
            setMeasuredDimension(width, mTemplateWidth>0 && mTemplateHeight>0 ? (width * mTemplateHeight/mTemplateWidth) : (int) (width*0.6) ); // there is some risk of rounding to 0
        }
    }

}
