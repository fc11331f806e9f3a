/*
 * Draws one circle per pager page along a row or column, then a filled circle for the current page
 * on top, which slides between circles while the pager scrolls unless snap is on. It keeps its own
 * copy of the pager and page state, updated in setViewPager, setCurrentItem and the pager
 * callbacks. onDraw and onMeasure read that copy plus the superclass's colours, radius, stroke,
 * orientation, snap and centring. Sizes are worked out separately for the long axis, which follows
 * the orientation, and the short axis.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * A CirclePageIndicator (same colours, radius, stroke, snap and centring, set the same way) whose
 * circles stand a fixed space apart rather than touching closely.
 */
public class SpaceCirclePageIndicator extends CirclePageIndicator {

    /**
     * Gap between two circles, in dp.
     */
    private static final float SPACING_DP = 8;

    /**
     * Colours and stroke width are reset from the superclass getters on every draw, so changes
     * made through the superclass setters show up.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in pixels, e.g. 8dp at density 2 is 16px.
     */
    private float spacing;

    private ViewPager viewPager;
    /**
     * Page the pager is scrolling from, with pageOffset as the fraction towards the next; used
     * when snap is off.
     */
    private int currentPage;
    /**
     * Page the filled circle sits on when snap is on; it changes only on selection or an explicit
     * set.
     */
    private int snapPage;
    private float pageOffset;
    /**
     * Last pager scroll state, checked by onPageSelected.
     */
    private int scrollState;

    public SpaceCirclePageIndicator(Context context) {
        super(context);
        init(context);
    }

    public SpaceCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpaceCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        spacing = SPACING_DP * context.getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * How many circles are drawn: one per page of the pager's adapter.
     */
    protected int getPageCount() {
        // No pager or no adapter gives zero pages, so onDraw draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        viewPager = view;
        // Both page fields start at the pager's current item, and requestLayout re-measures for
        // the new page count.
        currentPage = snapPage = view.getCurrentItem();
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        currentPage = snapPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        super.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // With snap off and the pager still moving, onPageScrolled already tracks the position;
        // otherwise the filled circle jumps to the new page.
        if (isSnap() || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
        }
        super.onPageSelected(position);
    }

    private boolean isHorizontal() {
        return getOrientation() == LinearLayout.HORIZONTAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // If the page count fell below the current page, it moves to the last page and skips this
        // frame; setCurrentItem invalidates, so the next draw shows it.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize, longPaddingBefore, longPaddingAfter, shortPaddingBefore;
        if (isHorizontal()) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        float radius = getRadius();
        float strokeWidth = getStrokeWidth();
        // Centre-to-centre step, e.g. radius 6px and spacing 16px give 28px.
        float distance = radius * 2 + spacing;
        // The first centre sits a radius plus half the stroke inside the padding so the outline is
        // not clipped.
        float shortOffset = shortPaddingBefore + radius + strokeWidth / 2;
        float longOffset = longPaddingBefore + radius + strokeWidth / 2;
        if (isCentered()) {
            // Row length from first to last circle edge, e.g. 3 circles of radius 6 with 16px gaps
            // is 36 + 32 = 68px; half the leftover space goes before the first circle.
            float rowLength = count * radius * 2 + (count - 1) * spacing;
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) - rowLength) / 2f;
        }

        pagePaint.setColor(getPageColor());
        strokePaint.setColor(getStrokeColor());
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getFillColor());

        // The page circles
        for (int i = 0; i < count; i++) {
            float along = longOffset + i * distance;
            float x = isHorizontal() ? along : shortOffset;
            float y = isHorizontal() ? shortOffset : along;
            // A fully transparent page colour skips the fill and a zero stroke skips the outline,
            // whose radius is inset by half the stroke.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, radius, pagePaint);
            }
            if (strokeWidth > 0) {
                canvas.drawCircle(x, y, radius - strokeWidth / 2, strokePaint);
            }
        }

        // The current page, moving with the scroll unless snapping
        float along = longOffset + (isSnap() ? snapPage : currentPage) * distance;
        // With snap off the fill slides by the scroll fraction, e.g. page 1 at offset 0.5 sits
        // halfway between circles 1 and 2.
        if (!isSnap()) {
            along += pageOffset * distance;
        }
        float x = isHorizontal() ? along : shortOffset;
        float y = isHorizontal() ? shortOffset : along;
        canvas.drawCircle(x, y, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isHorizontal()) {
            setMeasuredDimension(measureLong(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureShort(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureLong(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        }
    }

    private int measureLong(int measureSpec, int padding) {
        int count = getPageCount();
        // All circles, the gaps between them, the stroke, one extra pixel and padding, rounded up;
        // with no pages only padding, stroke and 1 remain.
        float wanted = padding + count * getRadius() * 2 + Math.max(0, count - 1) * spacing + getStrokeWidth() + 1;
        return resolve(measureSpec, (int) Math.ceil(wanted));
    }

    private int measureShort(int measureSpec, int padding) {
        float wanted = padding + getRadius() * 2 + getStrokeWidth() + 1;
        return resolve(measureSpec, (int) Math.ceil(wanted));
    }

    private static int resolve(int measureSpec, int wanted) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent size, AT_MOST caps the wanted size, and any other mode returns
        // it unchanged.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(wanted, size);
        }
        return wanted;
    }
}
