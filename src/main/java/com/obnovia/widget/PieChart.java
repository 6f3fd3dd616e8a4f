/*
 * Draws a ring chart over whatever the TextView itself draws. A full circle in the default brush
 * or colour is drawn first, then each sector as a wedge, then a centre disc in the fill colour
 * that hollows it into a ring. Sectors come from up to four groups of layout attributes read at
 * construction, or from addSector at run time. One Paint is shared by every shape; a shader is set
 * before each brushed shape and cleared after it. Each sector builds its bitmap shader on first
 * draw and keeps it until its brush changes.
 */
package com.obnovia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PieChart extends TextView {
    /**
     * Colour for a layout-defined sector whose colour attribute is absent.
     */
    private static final int defaultSectorColor = Color.GREEN;

    private RectF rect = new RectF();
    private Paint paint;

    /**
     * Colour of the base circle, used only when no default brush is set.
     */
    private int defaultColor = 0xFF808080;
    private BitmapShader defaultBrush;
    private int fillColor = Color.WHITE;
    /**
     * Ring thickness as a percentage of the radius: 40 leaves an inner disc of 60% of the radius.
     */
    private float ringWidth = 40;
    private List<Sector> sectors = new ArrayList<Sector>();

    /**
     * The four arrays are parallel: index i holds the attribute index for sector i+1's start,
     * width, colour or brush.
     */
    private static final int []predefinedSectorsStart = new int[] {
            R.styleable.PieChart_sector1start,
            R.styleable.PieChart_sector2start,
            R.styleable.PieChart_sector3start,
            R.styleable.PieChart_sector4start,
    };

    private static final int []predefinedSectorsWidth = new int[] {
            R.styleable.PieChart_sector1width,
            R.styleable.PieChart_sector2width,
            R.styleable.PieChart_sector3width,
            R.styleable.PieChart_sector4width,
    };

    private static final int []predefinedSectorsColors = new int[] {
            R.styleable.PieChart_sector1color,
            R.styleable.PieChart_sector2color,
            R.styleable.PieChart_sector3color,
            R.styleable.PieChart_sector4color,
    };

    private static final int []predefinedSectorsBrushes = new int[] {
            R.styleable.PieChart_sector1brush,
            R.styleable.PieChart_sector2brush,
            R.styleable.PieChart_sector3brush,
            R.styleable.PieChart_sector4brush,
    };

    /**
     * An id of 0 means no brush; the bitmap tiles in both directions across the shape.
     */
    private BitmapShader makeShader(int resId) {
        if (resId == 0) return null;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        return new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public PieChart(Context context) {
        super(context);

        initialise(context, null);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialise(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialise(Context context, AttributeSet attrs) {
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PieChart);
            try {
                defaultColor = a.getColor(R.styleable.PieChart_default_color, defaultColor);
                defaultBrush = makeShader(a.getResourceId(R.styleable.PieChart_default_brush, 0));
                fillColor = a.getColor(R.styleable.PieChart_fill_color, fillColor);
                ringWidth = a.getFloat(R.styleable.PieChart_ring_width, ringWidth);
                // Capped at 99 so the inner disc keeps at least 1% of the radius.
                if (ringWidth > 99) ringWidth = 99;
                int c = a.getInteger(R.styleable.PieChart_sectors, 0);
                // Reads at most four groups; for example, a sectors value of 6 still reads only
                // four.
                for (int i = 0; i < c && i < predefinedSectorsStart.length; i++) {
                    float start = a.getFloat(predefinedSectorsStart[i], 0);
                    float width = a.getFloat(predefinedSectorsWidth[i], 0);
                    int color = a.getInteger(predefinedSectorsColors[i], defaultSectorColor);
                    // A missing brush attribute gives 0, leaving the sector to use its colour.
                    addSector(start, width, color)
                            .setBrushResId(a.getResourceId(predefinedSectorsBrushes[i], 0));
                }
            }
            finally {
                a.recycle();
            }
        }
        paint = new Paint();
    }

    public int getSectorCount() {
        return sectors.size();
    }

    /**
     * Unlike the delete methods, this does not call invalidate, so a visible chart shows the new
     * sector only on its next redraw.
     */
    public Sector addSector(float start, float width, int color) {
        Sector s = new Sector();
        s.start = start;
        s.width = width;
        s.color = color;
        sectors.add(s);
        return s;
    }

    public void deleteSector(int index) {
        if (index < 0 || index >= getSectorCount()) return;
        sectors.remove(index);
        invalidate();
    }

    public void deleteAll() {
        sectors.clear();
        invalidate();
    }

    /**
     * Out-of-range indexes give null rather than throwing. The returned sector is the stored one,
     * so changes to it show on the next draw.
     */
    public Sector getSector(int index) {
        if (index < 0 || index >= getSectorCount()) return null;
        return sectors.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = this.getWidth();
        int h = this.getHeight();
        // The chart fits the shorter side: a 300 by 200 view gives size 200 and radius 100. An odd
        // size rounds down through the integer division.
        int size = w > h ? h : w;
        float radius = size / 2;
        if (w == 0 || h == 0) return;

        // Centred on the whole view, ignoring padding.
        int centerX = w / 2;
        int centerY = h / 2;

        paint.setAntiAlias(true);
        if (defaultBrush != null)
            paint.setShader(defaultBrush);
        else
            paint.setColor(defaultColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Cleared so the fills drawn next use their colour instead of the brush.
        if (defaultBrush != null)
            paint.setShader(null);

        // Same bounding square as the base circle, so the wedges line up with it.
        rect.left = centerX - radius;
        rect.right = centerX + radius;
        rect.top = centerY - radius;
        rect.bottom = centerY + radius;

        // Drawn in list order, so later sectors cover earlier ones where they overlap. start and
        // width are degrees as drawArc takes them, and useCenter true makes wedges rather than
        // bare arcs.
        for (Sector s : sectors) {
            if (s.brushResId != 0) {
                // Built on first use and cached on the sector until setBrushResId changes the id.
                if (s.bitmapShader == null) {
                    s.bitmapShader = makeShader(s.brushResId);
                }
                paint.setShader(s.bitmapShader);
            }
            else
                paint.setColor(s.color);
            canvas.drawArc(rect, s.start, s.width, true, paint);
            if (s.brushResId != 0) paint.setShader(null);
        }

        paint.setColor(fillColor);
        // For radius 100 and ringWidth 40, the inner disc has radius 60, leaving a 40 px ring.
        float innerRadius = radius * (100 - ringWidth) / 100;
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    public static class Sector {
        public float start;
        public float width;
        public int color;
        private int brushResId;
        /**
         * Cache filled by onDraw and reset by setBrushResId.
         */
        BitmapShader bitmapShader;

        public void setBrushResId(int brushResId) {
            // Setting the same id keeps the cached shader. A new id drops it so the next draw
            // rebuilds it.
            if (this.brushResId != brushResId) {
                this.brushResId = brushResId;
                bitmapShader = null;
            }
        }
    }
}
