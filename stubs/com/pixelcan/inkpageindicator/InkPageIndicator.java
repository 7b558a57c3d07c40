// Stand-in for the InkPageIndicator library view (com.pixelcan.inkpageindicator): a small View that
// draws one dot per page of the ViewPager given to setViewPager and marks the current page's dot
// (in the theme's accent colour). It follows page changes; it has no custom XML attributes.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws static dots with no animation between pages: setViewPager attaches a page-change listener
 * and reads the adapter's page count and the pager's current item. Each later page selection on
 * that pager re-reads the count and redraws. The measured width fits the dots plus padding, and
 * onDraw centres the row inside the padded area, stepping each dot by diameter plus gap.
 */
public class InkPageIndicator extends View {

    private static final int DOT_DIAMETER_DP = 8;
    private static final int DOT_GAP_DP = 12;
    private static final int PAGE_COLOR = 0x80808080;
    private static final int FALLBACK_CURRENT_COLOR = 0xFF616161;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotGap;
    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = DOT_DIAMETER_DP * density;
        dotGap = DOT_GAP_DP * density;
        pagePaint.setColor(PAGE_COLOR);
        TypedArray accent = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        currentPagePaint.setColor(accent.getColor(0, FALLBACK_CURRENT_COLOR));
        accent.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (InkPageIndicator.this.viewPager == viewPager) {
                    setCurrentPage(position);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter != null ? adapter.getCount() : 0;
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private void setCurrentPage(int page) {
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter != null ? adapter.getCount() : 0;
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotsWidth = pageCount > 0 ? (int) Math.ceil(pageCount * dotDiameter + (pageCount - 1) * dotGap) : 0;
        int desiredWidth = getPaddingLeft() + dotsWidth + getPaddingRight();
        int desiredHeight = getPaddingTop() + (int) Math.ceil(dotDiameter) + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float radius = dotDiameter / 2f;
        float dotsWidth = pageCount * dotDiameter + (pageCount - 1) * dotGap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (innerWidth - dotsWidth) / 2f;
        float centerY = getPaddingTop() + innerHeight / 2f;
        for (int page = 0; page < pageCount; page++) {
            float centerX = left + radius + page * (dotDiameter + dotGap);
            canvas.drawCircle(centerX, centerY, radius, page == currentPage ? currentPagePaint : pagePaint);
        }
    }
}
