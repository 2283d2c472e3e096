/*
 * Draws a ring-shaped pie chart with a percentage label placed outside each slice. Data arrives
 * through an ArcViewAdapter created on this view, whose setData fills datas, texts, total and the
 * truncated percentages that drawing later reads. onDraw derives the center and, when needed, the
 * radius, then calls drawCircle for the colored wedges and white inner disc and drawLineAndText
 * for the labels, each between save and restore. Only the first maxNum entries get their own
 * slice, so setMaxNum must be given a positive value before any slice appears.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenverex.courier.utils.Arith;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ArcView extends View {

    /**
     * Inner non-static class, so it is created from an ArcView instance and writes that view's
     * fields directly; subclasses supply the number and the label for each item.
     */
    @SuppressWarnings("hiding")
    public abstract class ArcViewAdapter<T> {
        public abstract float getValue(T t);

        public abstract String getText(T t);

        /**
         * Resets all derived state, then makes two passes, because the second pass needs the total
         * summed in the first. getValue is called three times per item, so it must return the same
         * number each time. Nothing here calls invalidate, so the caller must trigger a redraw.
         */
        public void setData(List<T> datas) {
            salesMinCount = 0;
            total = 0;
            MaxPosition = 0;
            salesMaxCount = 0;
            percentageList = new ArrayList<Double>();
            ArcView.this.datas = new float[datas.size()];
            texts = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                total += getValue(datas.get(i));
                ArcView.this.datas[i] = getValue(datas.get(i));
                texts[i] = getText(datas.get(i));
            }
            for (int i = 0; i < datas.size(); i++) {
                float f = getValue(datas.get(i));
                // Share of the total in percent; for values 1, 1, 1 each item gives
                // 33.333333333333336.
                double z = f * 100.0 / ArcView.this.total;
                String mCountsTx = z + "";
                // Double's string form switches to exponent notation for very small or large
                // values, so it is rewritten as plain digits before the four-character cut below.
                if (mCountsTx.contains("E")) {
                    mCountsTx = BigDecimal.valueOf(z).toPlainString();
                }
                // Keeps at most four characters, so 33.333333333333336 becomes 33.3 and 5.5 stays
                // 5.5; this truncates rather than rounds.
                int length = mCountsTx.length() > 4 ? 4 : mCountsTx.length();
                double sCount = Double.valueOf(mCountsTx
                        .substring(0, length));
                percentageList.add(sCount);
                // Strict comparison keeps the earliest item on a tie: values 1, 1 give 50.0 twice
                // and MaxPosition stays 0.
                if (salesMaxCount < sCount) {
                    MaxPosition = i;
                    salesMaxCount = sCount;
                }
                // Running sum of the truncated percentages, combined through Arith; drawLine uses
                // it when building the label of the slice at MaxPosition.
                salesMinCount = Arith.add(salesMinCount, sCount);
            }
        }
    }

    private Paint mPaint;// 画笔
    private Paint mTextPaint;// 画笔
    private int mWidth; // view的宽度
    private int mHeight; // view的高度
    private int centerX;// 圆心的x轴坐标
    private int centerY;// 圆心的y轴坐标
    private int mTextSize;// 字体大小
    private int[] mColors = new int[] { 
            // 颜色表
        Color.parseColor("#009688"), // 绿色
        Color.parseColor("#00BCD4"), // 天蓝
        Color.parseColor("#03A9F4"), // 天蓝稍深
        Color.parseColor("#2196F3"), // 蓝
        Color.parseColor("#3F51B5"), // 深蓝色
        Color.parseColor("#673AB7"), // 紫色
        Color.parseColor("#9C27B0"), // 紫色
        Color.parseColor("#E91E63"), // 红色
        Color.parseColor("#F44336"), // 红色
        Color.parseColor("#FF9800"), // 橙色
        Color.parseColor("#FFC107"), // 橙色稍深
        Color.parseColor("#FFEB3B"), // 黄色
        Color.parseColor("#CDDC39"),
        Color.parseColor("#4CAF50") // 13 绿色
    };
    /**
     * Filled by the inner adapter; onDraw returns early while datas is null or empty.
     */
    float[] datas;// 数据源
    String[] texts;// text数据源
    /**
     * The default of 1000 is larger than half of most views, so onDraw replaces it on the first
     * draw; a value from setRadius survives only while it is at most half the smaller side.
     */
    private int radius = 1000;//饼状图半径=（高度 - padding）/ 2.8
    double total;// 总数量
    List<Double> percentageList = new ArrayList<Double>();// 百分比数据源
    double salesMaxCount;// 最大百分比 --用于获取最大值的坐标
    int MaxPosition;// 最大值的坐标
    /**
     * Defaults to 0, in which case both drawing loops skip every entry and the filler arc in
     * drawCircle paints the whole ring in the first color.
     */
    private int maxNum;// 显示的饼图块数
    String others = "其他";// 其他名称
    private double rest;// 多余block的数量
    double salesMinCount = 0;// 总百分比的值

    public ArcView(Context context) {
        super(context);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角
        mPaint.setAntiAlias(true); //抗锯齿

        mTextPaint = new Paint();
        mTextPaint.setTextSize(25.0F);// 默认的字体大小
        mTextPaint.setStrokeWidth(3.0F);// 笔触的宽度
        mTextPaint.setAntiAlias(true);// 抗锯齿
        mTextPaint.setColor(Color.BLACK);// 默认为黑色
        mTextSize = 25;// 默认字体大小

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas == null || datas.length == 0)
            return;
        // Center in the view's local coordinates, taken from its own width and height; drawCircle
        // uses these directly.
        centerX = (getRight() - getLeft()) / 2; // 画布中x坐标 --以中心为原点
        centerY = (getBottom() - getTop()) / 2; // 画布中y坐标 --以中心为原点
        int midle_line = mHeight < mWidth ? mHeight : mWidth;
        // Example: a 600x800 view with 20 px top and bottom padding gives midle_line 600; 1000
        // exceeds 300, so radius becomes (600 - 40) / 2.8 = 200. The result is stored, so later
        // draws reuse it.
        if (radius > midle_line / 2) {// 如果没有设置半径或半径超过最大值
            radius = (int) ((midle_line - this.getPaddingTop() - this
                    .getPaddingBottom()) / 2.8);
        }
        // save and restore keep the translate inside drawLineAndText from affecting anything else;
        // labels are painted after the ring.
        canvas.save();
        drawCircle(canvas); // 画饼状图
        canvas.restore();
        canvas.save();
        drawLineAndText(canvas);// 画百分比文字
        canvas.restore();

    }

    /**
     * 画百分比文字
     * 
     * @param canvas
     */
    private void drawLineAndText(Canvas canvas) {
        // From here on coordinates are relative to the chart center, which is what the cos and sin
        // offsets in drawLine assume.
        canvas.translate(centerX, centerY);// 把中心当时原点 此行代码会改变坐标点
        // start is an int, so each += truncates the end angle exactly as in drawCircle, keeping
        // every label aligned with its wedge.
        int start = 0;
        mPaint.setStrokeWidth(4);
        for (int i = 0; i < (maxNum < datas.length ? maxNum : datas.length); i++) {
            float f = (float) (datas[i] / total * 360);
            drawLine(canvas, start, f, texts[i], mColors[i % mColors.length],
                    i);
            start += f;
        }
    }

    /**
     * 在扇形中间角度外侧画百分比文字
     * 
     * @param color
     * 
     * @param text
     * 
     * @param f
     * 
     * @param start
     * 
     * @param canvas
     */
    private void drawLine(Canvas canvas, int start, float f, String text,
            int color, int position) {
        mPaint.setColor(color);// 画笔的颜色
        // Places the anchor at the slice's middle angle, (2*start + f) / 2 degrees, 40 px beyond
        // the ring. Example: start 0, f 90, radius 200 gives 45 degrees and stopX = stopY ≈ 169.7,
        // below right of center because canvas y grows downward.
        float stopX = (float) ((radius + 40) * Math.cos((start + f + start)
                / 2 * Math.PI / 180));
        float stopY = (float) ((radius + 40) * Math.sin((start + f + start)
                / 2 * Math.PI / 180));
        int orientationW = 0, orientationH = 0;
        // Picks the padded left or right and top or bottom edge on the anchor's side; dx and dy
        // then compare that edge with the anchor to decide which way the text extends.
        orientationW = stopX > 0 ? centerX - getPaddingRight() - 20 : -centerX
                + getPaddingLeft() + 20;// 区分左右
        orientationH = stopY > 0 ? centerY - getPaddingBottom() - 20 : -centerY
                + getPaddingTop() + 20;// 区分上下
        int dx = (int) (orientationW - stopX);
        int dy = (int) (orientationH - stopY);
        Rect rect = new Rect(); // 文本的矩形范围
        mTextPaint.getTextBounds(text, 0, text.length(), rect);// 获取文字矩形
        rect.width();
        rect.height();
        int offset = 0;

        // For the slice at MaxPosition the value comes from Arith applied to 100, salesMinCount
        // and its own percentage, not from percentageList alone.
        String tempPercentage = "";
        if (position == MaxPosition) {
            tempPercentage = Arith.add(
                    Arith.del(100, this.salesMinCount),
                    percentageList.get(position)) + "";
        } else {
            tempPercentage = percentageList.get(position) + "";
        }
        // 设置控制小数点后面的位数
        int lengthTem = tempPercentage.length() > 5 ? 5 : tempPercentage
                .length();
        tempPercentage = tempPercentage.substring(0, lengthTem);
        String text1 = tempPercentage + "%";
        mTextPaint.getTextBounds(text1, 0, text1.length(), rect);// 获取文字矩形
        float length1 = rect.width();
        int textHeight1 = rect.height();
        /**
         * 百分比小于2%时不显示文字
         */
        if (Double.valueOf(tempPercentage.replace("%", "")) >= 2) {
            // With dx > 0 the text starts at stopX and runs outward to the right, otherwise it
            // ends at stopX; with dy > 0 the baseline drops by the text height so the text sits
            // below the anchor.
            canvas.drawText(text1,
                    0,
                    text1.length(),
                    dx > 0 ? stopX + offset : stopX - length1 - offset,
                    dy > 0 ? (textHeight1 + stopY) + offset : stopY - offset,
                    mTextPaint); // 画文字
        }
        Log.e("stopX", "angles-->" + f + "stopX-->" + stopX + "stopY---->"
                + stopY);
    }

    /**
     * 绘制饼图
     */
    private void drawCircle(Canvas canvas) {
        Log.e("radius", "radius--->" + radius);
        // Bounding square of the ring in untranslated view coordinates; drawArc with useCenter
        // true fills each wedge to the center.
        RectF rect = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);
        // start truncates on each +=, e.g. seven equal values give f ≈ 51.43 and start 51, 102,
        // 154 and so on, leaving a few degrees at the end.
        int start = 0;
        for (int i = 0; i < (maxNum < datas.length ? maxNum : datas.length); i++) {
            // 记录当前的位置
            float f = (float) (datas[i] / total * 360);
            mPaint.setColor(mColors[i % mColors.length]);
            canvas.drawArc(rect, start, f, true, mPaint);
            start += f;
        }
        rest = 0;
        for (int i = maxNum; i < datas.length; i++) {
            rest += datas[i];
        }
        // 剩余部分用第一个颜色补齐
        float angles = 360 - start;
        mPaint.setColor(mColors[0]);
        canvas.drawArc(rect, start, angles, true, mPaint);

        // 在饼状图上画白圈--取环效果
        Paint mWhitePaint = new Paint();
        mWhitePaint.setStrokeCap(Paint.Cap.ROUND); // 圆角
        mWhitePaint.setAntiAlias(true); //抗锯齿
        mWhitePaint.setColor(Color.parseColor("#ffffff"));
        // Integer math: radius 200 gives whiteRadius 133, leaving a colored band about 67 px wide
        // under an opaque white disc.
        int whiteRadius = radius * 2 / 3;//取2/3的半径来画白圈
        RectF whiteRect = new RectF(centerX - whiteRadius, centerY - whiteRadius,
                centerX + whiteRadius, centerY + whiteRadius);
        canvas.drawArc(whiteRect, 0, 360, true, mWhitePaint);
    }

    /**
     * 设置饼状图的颜色
     */
    public void setColors(int[] colors) {
        // Colors are picked modulo the array length and mColors[0] is read for the filler arc, so
        // the array must not be empty.
        this.mColors = colors;
        invalidate();// 号召重新绘制
    }

    /**
     * 设置百分数的字体大小
     */
    public void setTextSize(int textSize) {
        // The next draw measures and places the labels with the new paint size.
        this.mTextSize = textSize;
        mTextPaint.setTextSize(textSize);// 设置字体大小
        invalidate();// 号召重新绘制
    }

    /**
     * 设置饼状图半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();// 号召重新绘制
    }

    /**
     * 设置显示饼图的最大块数
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        invalidate();// 号召重新绘制
    }

    /**
     * 设置其他名称
     */
    public void setOthersText(String othersText) {
        // Unlike the other setters this does not call invalidate.
        this.others = othersText;
    }
}
