package fenvirio.gamephotoeditor.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A row of the adapter's views, left to right, that scrolls sideways by dragging. Only the visible
 * items are children; a tap on one calls the OnItemClickListener with its adapter position. A new
 * adapter, or a change in the current one, starts the row over from the left.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * How far the row is scrolled, in pixels from its left end. Kept within [0, maxOffset()].
     */
    private int offset;
    private int firstPosition;
    /**
     * Widths of the items measured so far, from position 0 on without a gap, so the row can skip
     * the items left of the visible part without asking the adapter for them.
     */
    private ArrayList<Integer> itemWidths = new ArrayList<>();
    private GestureDetector gestureDetector;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    /**
     * For a list inflated from a layout.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The row follows the finger, so a drag to the left shows the items on the right.
                scrollRowTo(offset + (int) distanceX);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
        // Without long press, a tap held for a while still counts as a tap.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * The adapter last given to setAdapter, or null.
     */
    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the new adapter's items from the left end. The activities call this again with a new
     * adapter each time a strip opens; the old adapter is let go.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    /**
     * There is no selection in this row, so this is always null.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * There is no selection in this row, so this does nothing.
     */
    @Override
    public void setSelection(int position) {
    }

    /**
     * The adapter position of the first child, the leftmost item that shows.
     */
    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    /**
     * The adapter position of the last child, the rightmost item that shows.
     */
    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    private void reset() {
        offset = 0;
        firstPosition = 0;
        itemWidths.clear();
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    /**
     * With a height that is not fixed, the row is as tall as its first item, within the limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY || adapter == null || adapter.getCount() == 0) {
            return;
        }
        View first = obtainChild(0, heightMeasureSpec);
        int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * The items were measured for the old height, so they are measured again. This also covers
     * the first layout after being GONE.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidths.clear();
        removeAllViewsInLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        fillRow();
    }

    /**
     * The gesture detector sees every event, also those a clickable item consumes, so drags and
     * taps work whatever the adapter's views are.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    private void scrollRowTo(int newOffset) {
        offset = newOffset;
        fillRow();
        invalidate();
    }

    /**
     * Puts the items that show at the current offset in as children, reusing those that were
     * already shown. Also clamps the offset once the whole row's width is known.
     */
    private void fillRow() {
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (adapter == null || visibleWidth <= 0) {
            return;
        }
        int count = adapter.getCount();
        // Measuring may reach the last item and so make the row's width known: then fill again
        // with the clamped offset.
        for (int pass = 0; pass < 2; pass++) {
            offset = Math.max(0, Math.min(offset, maxOffset(count, visibleWidth)));
            ArrayList<View> shown = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                shown.add(getChildAt(i));
            }
            int oldFirst = firstPosition;
            removeAllViewsInLayout();
            int x = getPaddingLeft() - offset;
            int position = 0;
            // Skips, by their known widths, the items that end left of the visible part.
            while (position < itemWidths.size() && x + itemWidths.get(position) <= getPaddingLeft()) {
                x += itemWidths.get(position);
                position++;
            }
            firstPosition = position;
            int rowHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            while (position < count && x < getPaddingLeft() + visibleWidth) {
                int index = position - oldFirst;
                View child;
                if (index >= 0 && index < shown.size()) {
                    child = shown.get(index);
                } else {
                    child = obtainChild(position, rowHeightSpec);
                }
                int width = child.getMeasuredWidth();
                if (position == itemWidths.size()) {
                    itemWidths.add(width);
                }
                if (x + width <= getPaddingLeft()) {
                    // A newly measured item that still ends left of the visible part.
                    firstPosition = position + 1;
                } else {
                    addViewInLayout(child, -1, child.getLayoutParams(), true);
                    // Items shorter than the row are centred in its height.
                    int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
                    child.layout(x, top, x + width, top + child.getMeasuredHeight());
                }
                x += width;
                position++;
            }
            if (offset <= maxOffset(count, visibleWidth)) {
                return;
            }
        }
    }

    /**
     * The largest offset: the whole row's width less the visible width, or no limit while some
     * items have not been measured yet.
     */
    private int maxOffset(int count, int visibleWidth) {
        if (itemWidths.size() < count) {
            return Integer.MAX_VALUE;
        }
        int total = 0;
        for (int i = 0; i < itemWidths.size(); i++) {
            total += itemWidths.get(i);
        }
        return Math.max(0, total - visibleWidth);
    }

    /**
     * Asks the adapter for a new view of the item and measures it with its own layout params,
     * no taller than the row's height spec allows.
     */
    private View obtainChild(int position, int rowHeightSpec) {
        View child = adapter.getView(position, null, this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            child.setLayoutParams(params);
        }
        int padding = getPaddingTop() + getPaddingBottom();
        int heightSpec = getChildMeasureSpec(rowHeightSpec, padding, params.height);
        int height = MeasureSpec.getSize(rowHeightSpec) - padding;
        if (params.height > height && MeasureSpec.getMode(rowHeightSpec) != MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        }
        int widthSpec;
        if (params.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
        return child;
    }
}
