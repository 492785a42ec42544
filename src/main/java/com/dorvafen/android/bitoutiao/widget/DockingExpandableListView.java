/*
 * Expandable list that draws an extra header view on top of its rows. The owner installs the view
 * and an update listener with setDockingHeader, then calls updateDockingHeader with the top row's
 * group and child positions. The adapter, which must implement IDockingController, picks the
 * state, and the listener fills the header. The view then measures the header and works out how
 * far to push it up, and dispatchDraw paints it over the rows at that offset.
 */
package com.dorvafen.android.bitoutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dorvafen.android.bitoutiao.controller.IDockingController;
import com.dorvafen.android.bitoutiao.controller.IDockingHeaderUpdateListener;

/**
 * An expandable list that draws the header of the first visible group docked over its top; the
 * next group's header pushes it up as it arrives.
 */
public class DockingExpandableListView extends ExpandableListView {
    private View mDockingHeader;
    private IDockingHeaderUpdateListener mListener;
    /**
     * Set by updateDockingHeader and read by dispatchDraw. It is false until the first update, so
     * nothing is drawn before then.
     */
    private boolean mDockingHeaderVisible;
    /**
     * Vertical drawing offset: 0, or negative while the next header pushes this one up.
     */
    private int mDockingHeaderTop;

    public DockingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        mDockingHeader = header;
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDockingHeader != null) {
            // setDockingHeader does not add the header to the view tree, so it is measured and
            // laid out here along with the list.
            measureChild(mDockingHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDockingHeader != null) {
            mDockingHeader.layout(0, 0, mDockingHeader.getMeasuredWidth(), mDockingHeader.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the header paints over them; save and restore keep the
        // translation from affecting later drawing.
        super.dispatchDraw(canvas);
        if (mDockingHeaderVisible) {
            canvas.save();
            canvas.translate(0, mDockingHeaderTop);
            drawChild(canvas, mDockingHeader, getDrawingTime());
            canvas.restore();
        }
    }

    public void updateDockingHeader(int groupPosition, int childPosition) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Without a header or a docking-aware adapter nothing happens, and the visibility keeps
        // its previous value.
        if (mDockingHeader == null || !(adapter instanceof IDockingController)) {
            return;
        }
        int state = ((IDockingController) adapter).getDockingState(groupPosition, childPosition);
        mDockingHeaderVisible = state != IDockingController.DOCKING_HEADER_HIDDEN;
        if (!mDockingHeaderVisible) {
            return;
        }
        // mListener must be non-null here. The listener fills the header for the group before it
        // is measured, and the flag tells it whether the header is docked.
        mListener.onUpdate(mDockingHeader, groupPosition, state == IDockingController.DOCKING_HEADER_DOCKED);
        // Width matches the list. Height is taken exactly from the header's layout-params height,
        // so that must be a fixed pixel size: match_parent and wrap_content are negative
        // constants.
        mDockingHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDockingHeader.getLayoutParams().height, MeasureSpec.EXACTLY));
        mDockingHeader.layout(0, 0, mDockingHeader.getMeasuredWidth(), mDockingHeader.getMeasuredHeight());
        mDockingHeaderTop = 0;
        if (state == IDockingController.DOCKING_HEADER_DOCKED && getChildCount() > 1) {
            // The first row is the group's last child; the row below it is the next header.
            int nextTop = getChildAt(1).getTop();
            // Example: with a 100 px header and the next header row's top at 60, the offset is
            // -40, so the header slides up as the next group arrives. At 100 or more the offset
            // stays 0.
            if (nextTop < mDockingHeader.getMeasuredHeight()) {
                mDockingHeaderTop = nextTop - mDockingHeader.getMeasuredHeight();
            }
        }
        // Redraws so that dispatchDraw uses the new visibility and offset.
        invalidate();
    }
}
