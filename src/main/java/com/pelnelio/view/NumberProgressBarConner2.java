/*
 * Custom View that paints a rounded bar whose filled part grows from the left edge with the
 * progress percentage. jR is 0, so there are no side margins and the fill ends at width * progress
 * / 100. initData builds only the two bar paints from the colour strings. setProgress and the
 * colour setters store their value and invalidate, so onDraw repaints.
 */
package com.pelnelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NumberProgressBarConner2 extends View {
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

    public NumberProgressBarConner2( Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        smallR = dip2px(context, 4);
        bigR = dip2px(context, 8);
        // Integer halving again: at density 2 the corner radius is 20/2 = 10 px.
        radius = dip2px(context, 10) / 2;
        // dip2px of 0 gives (int) 0.5, which is 0, so jR is 0 at every density.
        jR = dip2px(context, 0);
        initData();

    }

    private void initData() {
        paintStart = new Paint();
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
    }


    void setPaintStartColor(String paintStartColor) {
        this.paintStartColor = paintStartColor;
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
        viewWidth = getMeasuredWidth() - jR * 4;
        // Example at density 2 (bigR 16, radius 10) with a 40 px height: viewCenterY is 24, so
        // both bars span y 0 to 34, leaving bigR - radius = 6 px below them.
        viewCenterY = viewHeight - bigR;


        // With jR 0 this is width * progress / 100: a 500 px view at progress 30 fills to x 150;
        // values outside 0..100 are not clamped.
        float currentMovedLen = viewWidth * progressFloat + jR * 2;

        String text = progress + "%";

        Rect bounds = new Rect();

        //拖拽进度背景长条
        RectF rectFStart = new RectF( jR * 2, 0, viewWidth + jR * 2, viewCenterY+radius);
        // The full-width background is drawn first in the start colour, then the filled bar over
        // it in the end colour.
        canvas.drawRoundRect(rectFStart, radius, radius, paintStart);

        //初始进度背景长条
        RectF rectFInit = new RectF(jR * 2, 0, currentMovedLen, viewCenterY +radius);
        canvas.drawRoundRect(rectFInit, radius, radius, paintInit);

        //拖拽点背景圆
        pieOval = new RectF(currentMovedLen - bigR, viewCenterY - bigR, bigR + currentMovedLen, viewCenterY + bigR);
        //拖拽点白色圆
        pieOvalIn = new RectF(currentMovedLen - smallR, viewCenterY - smallR, smallR + currentMovedLen, viewCenterY + smallR);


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
        // Adds 0.5 before the cast to round to the nearest pixel.
        return (int) (dip * density + 0.5F);
    }

    /**
     * Sp 2 px
     *
     * @param spVal spVal
     * @return int
     */
    public  static int sp2px(Context context, float spVal)
    {
        // Casts without rounding, unlike dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }


}
