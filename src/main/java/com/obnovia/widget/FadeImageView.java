/*
 * Cross-fades the view from its previous image to a newly set one. Each image setter first calls
 * startFadeIn, which keeps the outgoing drawable and a copy of the image matrix, then lets the
 * superclass set the new image. A Handler runnable raises m_fadeCounter every 100 ms and
 * invalidates. onDraw paints the new image at that alpha, with the old one on top at the inverse
 * alpha. stopFadeIn resets this shared state and cancels pending ticks.
 */
package com.obnovia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FadeImageView extends ImageView {
	
	private Drawable m_drawable;
	private Matrix m_DrawMatrix;
	private static final int m_fadeStepTime = 100;
	private static final int m_fadeSteps = 20;
	/**
	 * Alpha of the incoming image: it grows by 255 / 20 = 12 per tick, so it reaches 264 on the
	 * 22nd tick, about 2.2 s after the image is set.
	 */
	private int m_fadeCounter;
	private Handler m_handler;
	private Runnable m_runnable;
	
	public FadeImageView(final Context a_context) {
		super(a_context);
		m_handler = new Handler();
		// The three constructors build the same runnable; it ends the fade once the counter
		// reaches 255.
		m_runnable = new Runnable() {
			
			public void run() {
				m_fadeCounter += 255 / m_fadeSteps;
				if(m_fadeCounter >= 255) {
					stopFadeIn();
				} else {
					invalidate();
					m_handler.postDelayed(this, m_fadeStepTime);
				}
			}
		};
	}
	public FadeImageView(final Context a_context, final AttributeSet a_attributeSet) {
		super(a_context, a_attributeSet);
		m_handler = new Handler();
		m_runnable = new Runnable() {
			
			public void run() {
				m_fadeCounter += 255 / m_fadeSteps;
				if(m_fadeCounter >= 255) {
					stopFadeIn();
				} else {
					invalidate();
					m_handler.postDelayed(this, m_fadeStepTime);
				}
			}
		};
	}
	public FadeImageView(final Context a_context, final AttributeSet a_attributeSet, final int a_defStyle) {
		super(a_context, a_attributeSet, a_defStyle);
		m_handler = new Handler();
		m_runnable = new Runnable() {
			
			public void run() {
				m_fadeCounter += 255 / m_fadeSteps;
				if(m_fadeCounter >= 255) {
					stopFadeIn();
				} else {
					invalidate();
					m_handler.postDelayed(this, m_fadeStepTime);
				}
			}
		};
	}
	/**
	 * Fade setup runs before the superclass call so that getDrawable still returns the outgoing
	 * image.
	 */
	public void setImageResource(final int a_resId) {
		startFadeIn();
		super.setImageResource(a_resId);
	}
	public void setImageURI(final Uri a_uri) {
		startFadeIn();
		super.setImageURI(a_uri);
	}
	public void setImageDrawable(final Drawable a_drawable) {
		startFadeIn();
		super.setImageDrawable(a_drawable);
	}
	public void setImageResource(int resId, boolean fade) {
		if(fade) {
			startFadeIn();
		} else {
			// Without a fade, any running fade is cancelled and the new image shows at once.
			stopFadeIn();
		}
		super.setImageResource(resId);
	}
	public void setImageBitmap(final Bitmap a_bitmap) {
		startFadeIn();
		super.setImageBitmap(a_bitmap);
	}
	protected void onDraw(final Canvas a_canvas) {
		final Drawable drawable = getDrawable();
		if(drawable == null) {
			return;
		}
		if(m_drawable == null || m_fadeCounter >= 255) {
			super.onDraw(a_canvas);
			return;
		}
		
		final int drawableWidth = drawable.getIntrinsicWidth();
		final int drawableHeight = drawable.getIntrinsicHeight();
		
		// With a zero intrinsic size, nothing is drawn for this frame.
		if(drawableWidth == 0 || drawableHeight == 0) {
			return;
		}
		
		// cross-fade: new image fades in while the previous one fades out on top
		drawable.setAlpha(m_fadeCounter);
		m_drawable.setAlpha(255 - m_fadeCounter);
		super.onDraw(a_canvas);
		
		// With no saved matrix and no top or left padding, the old drawable is drawn straight at
		// the canvas origin.
		if(m_DrawMatrix == null && getPaddingTop() == 0 & getPaddingLeft() == 0) {
			m_drawable.draw(a_canvas);
		} else {
			int saveCount = a_canvas.getSaveCount();
			a_canvas.save();
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if(getCropToPadding()) {
					final int scrollX = getScrollX();
					final int scrollY = getScrollY();
					a_canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
							scrollX + getRight() - getLeft() - getPaddingRight(),
							scrollY + getBottom() - getTop() - getPaddingBottom());
				}
			}
			
			a_canvas.translate(getPaddingLeft(), getPaddingTop());
			
			if(m_DrawMatrix != null) {
				a_canvas.concat(m_DrawMatrix);
			}
			m_drawable.draw(a_canvas);
			a_canvas.restoreToCount(saveCount);
			
			// Full alpha is restored so that a normal redraw, such as the one after the fade ends,
			// does not keep the faded values.
			drawable.setAlpha(255);
			m_drawable.setAlpha(255);
		}
	}
	private void startFadeIn() {
		stopFadeIn();
		m_drawable = getDrawable();
		if(m_drawable == null) {
			return;
		}
		m_handler.postDelayed(m_runnable, m_fadeStepTime);
		// A copy: the view's own matrix is recomputed for the incoming image.
		m_DrawMatrix = new Matrix(getImageMatrix());
	}
	private void stopFadeIn() {
		m_fadeCounter = 0;
		m_drawable = null;
		m_DrawMatrix = null;
		// m_handler is assigned only after super() returns, so this check covers calls made while
		// the superclass constructor runs.
		if(m_handler != null) {
			m_handler.removeCallbacks(m_runnable);
		}
		invalidate();
	}
}
