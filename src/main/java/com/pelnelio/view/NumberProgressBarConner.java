/*
 * Custom View that draws a percentage track with a round knob at the current position and a bold
 * "N%" label centred above it. Sizes are fixed in dp at construction, and initData builds the
 * paints from the two colour strings. setProgress and either colour setter store their value and
 * invalidate, so onDraw repaints. onDraw recomputes all geometry from the measured size and keeps
 * 2*jR free at each end, so the knob fits at 0 and 100 percent.
 */
package com.pelnelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NumberProgressBarConner extends View {
    private Context context;
    private String paintStartColor = "#FFF9C3C3"; //初始进度背景色
    private String paintEndColor = "#FFF23030";//拖拽进度背景色

    /** The progress. */
    private int progress;

    /** The radius. */
    private float radius;


    /** The paint start. */
    private Paint paintInit, paintStart, paintEndBig, paintSmall, paintText;

    /** The big r. */
    private int bigR;
    /** The small r. */
    private int smallR;
    /** The j r. */
    private int jR;

    private int viewWidth;
    private int viewCenterY;


    private RectF pieOval, pieOvalIn;


    private int textWidth;
    private float textBottomY;

    public NumberProgressBarConner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        smallR = dip2px(context, 4);
        bigR = dip2px(context, 8);
        // dip2px returns an int, so this halves with integer division: density 2 gives 10/2 = 5
        // px, density 1.5 gives 8/2 = 4 px.
        radius = dip2px(context, 5) / 2;
        // Used doubled as the margin at each end of the track: 24 px at density 2, more than the
        // 16 px knob radius.
        jR = dip2px(context, 6);
        initData();

    }

    /**
     * Paint colours are read from the colour fields at this point: during construction and again
     * whenever a colour setter runs.
     */
    private void initData() {
        paintStart = new Paint();
        // The start colour fills the track after the knob; the part before it, the outer knob
        // circle and the label use the end colour.
        paintStart.setColor(Color.parseColor(paintStartColor));
        paintStart.setStrokeWidth(dip2px(context, 1));
        paintStart.setDither(true);
        paintStart.setAntiAlias(true);
        paintStart.setStyle(Paint.Style.FILL);

        paintInit = new Paint();
        paintInit.setColor(Color.parseColor(paintEndColor));
        paintInit.setStrokeWidth(dip2px(context, 1));
        paintInit.setAntiAlias(true);
        paintInit.setDither(true);
        paintInit.setStyle(Paint.Style.FILL);

        paintSmall = new Paint();
        paintSmall.setColor(Color.WHITE);
        paintSmall.setAntiAlias(true);
        paintSmall.setStyle(Paint.Style.FILL);

        paintEndBig = new Paint();
        paintEndBig.setColor(Color.parseColor(paintEndColor));
        paintEndBig.setAntiAlias(true);
        paintEndBig.setStyle(Paint.Style.FILL);

        int paintTextSizePx = sp2px(context, 11);

        paintText = new Paint();
        paintText.setColor(Color.parseColor(paintEndColor));
        paintText.setTextSize(paintTextSizePx);
        paintText.setAntiAlias(true);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);

    }


    void setPaintStartColor(String paintStartColor) {
        this.paintStartColor = paintStartColor;
        // initData rebuilds every paint, so a string that Color.parseColor cannot read makes this
        // throw IllegalArgumentException.
        initData();
        invalidate();
    }


    void setPaintEndColor(String paintEndColor) {
        this.paintEndColor = paintEndColor;
        initData();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float progressFloat = progress / 100f;
        int viewHeight = getMeasuredHeight();
        // Example at density 2 (jR 12) and 500 px width: viewWidth is 452, the track runs from x
        // 24 to 476, and at progress 50 currentMovedLen is 226 + 24 = 250.
        viewWidth = getMeasuredWidth() - jR * 4;
        // The knob's centre sits bigR above the bottom, so its lowest point meets the bottom edge.
        viewCenterY = viewHeight - bigR;

        float currentMovedLen = viewWidth * progressFloat + jR * 2;

        String text = progress + "%";

        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.width();
        textBottomY = bounds.height();

        // Centred on the knob's x; the baseline is raised smallR/2 + bigR/2 + 2*jR (integer
        // halves) above the knob centre, then lowered by half the text height.
        canvas.drawText(text, currentMovedLen - textWidth / 2, viewCenterY - smallR / 2 - bigR / 2 - jR * 2 + textBottomY / 2f, paintText);

        //拖拽进度背景长条
        RectF rectFStart = new RectF(currentMovedLen, viewCenterY - radius, viewWidth + jR * 2, viewCenterY + radius);
        canvas.drawRoundRect(rectFStart, radius, radius, paintStart);

        //初始进度背景长条
        RectF rectFInit = new RectF(jR * 2, viewCenterY - radius, currentMovedLen, viewCenterY + radius);
        // Drawn after the remaining bar, so it covers any overlap at the knob.
        canvas.drawRoundRect(rectFInit, radius, radius, paintInit);

        //拖拽点背景圆
        pieOval = new RectF(currentMovedLen - bigR, viewCenterY - bigR, bigR + currentMovedLen, viewCenterY + bigR);
        //拖拽点白色圆
        pieOvalIn = new RectF(currentMovedLen - smallR, viewCenterY - smallR, smallR + currentMovedLen, viewCenterY + smallR);


        canvas.drawArc(pieOval, 0f, 360f, true, paintEndBig);

        // Drawn last over the coloured circle, leaving a ring bigR - smallR wide.
        canvas.drawArc(pieOvalIn, 0f, 360f, true, paintSmall);


    }


    /**
     * Sets the progress.
     *
     * @param progress the new progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Dip 2 px.
     *
     * @param context the context
     * @param dip     the dip
     * @return the int
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dp at density
        // 1.5 is 7.5, which becomes 8.
        return (int) (dip * density + 0.5F);
    }

    /**
     * Sp 2 px
     *
     * @param spVal spVal
     * @return int
     */
    public static int sp2px(Context context, float spVal) {
        // Uses the font-scaled density and casts without rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }


}
