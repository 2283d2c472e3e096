// Stand-in for weigan LoopView: a picker drawing its items in rows with the centre row between two
// divider lines. Dragging scrolls it, a tap on a row above or below moves it there; when it comes
// to rest on a row the listener's onItemSelected gets that index. Loops round unless setNotLoop().
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<String> items = new ArrayList<String>();
    private boolean loop = true;
    private float scroll;
    private int centerTextColor = 0xFF313131;
    private int outerTextColor = 0xFFAFAFAF;
    private int dividerColor = 0xFFC5C5C5;
    private OnItemSelectedListener listener;
    private float downY, lastY;
    private boolean moved;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * 2.2f;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setInitPosition(int position) {
        scroll = position * itemHeight;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * 7), heightMeasureSpec));
    }

    private int indexOf(int row) {
        int n = items.size();
        return loop ? ((row % n) + n) % n : row;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        if (items.isEmpty()) {
            return;
        }
        int first = (int) Math.floor((scroll - cy) / itemHeight) - 1;
        int last = (int) Math.ceil((scroll + cy) / itemHeight) + 1;
        for (int row = first; row <= last; row++) {
            int index = indexOf(row);
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = cy + row * itemHeight - scroll;
            paint.setColor(Math.abs(y - cy) < itemHeight / 2 ? centerTextColor : outerTextColor);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private void clampScroll() {
        if (!loop) {
            scroll = Math.max(0, Math.min((items.size() - 1) * itemHeight, scroll));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved) {
                    scroll += lastY - event.getY();
                    clampScroll();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            // Release snaps straight to the nearest row with no fling; weigan's LoopView keeps
            // turning by the fling speed before it settles.
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    scroll += Math.round((event.getY() - getHeight() / 2f) / itemHeight) * itemHeight;
                    clampScroll();
                }
                settle();
                break;
        }
        return true;
    }

    /** A click is a tap on the centre row: the picker settles there. */
    @Override
    public boolean performClick() {
        super.performClick();
        settle();
        return true;
    }

    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        int row = Math.round(scroll / itemHeight);
        scroll = row * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(indexOf(row));
        }
    }
}
