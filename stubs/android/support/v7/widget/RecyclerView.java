// Stand-in for the Android support library's RecyclerView (served only as an AAR): a vertical LinearLayout that
// creates, binds and lays out every item of its adapter (one column, or rows of spanCount equal cells for a
// GridLayoutManager) and rebuilds them all on setAdapter and notifyDataSetChanged. It recycles nothing; a finger
// drag scrolls it, between its first and last row, when its rows are taller than it and its layout manager's
// canScrollVertically() is true.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private LayoutManager layout;
    private Adapter adapter;
    private int contentHeight;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebuild();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // rows past the bottom keep their full height, so that a scroll can bring them into view
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, Math.min(getScrollY(), maxScroll()));
    }

    private int maxScroll() {
        boolean scrolls = layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).canScrollVertically();
        return scrolls ? Math.max(0, contentHeight - getHeight()) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && maxScroll() > 0
                && Math.abs(event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxScroll() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + Math.round(lastY - event.getY()))));
        }
        lastY = event.getY();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int span = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).spanCount : 1;
        State state = new State();
        LinearLayout row = this;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (span > 1 && i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // viewType is always 0 in this stub, unlike the library, which passes the adapter's
            // getItemViewType(position) so that different item kinds can get different holders.
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            adapter.onBindViewHolder(holder, i);
            View item = holder.itemView;
            ViewGroup.LayoutParams p = item.getLayoutParams();
            LayoutParams lp = p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (span > 1) {
                lp.width = 0;
                lp.weight = 1;
            }
            // Decoration offsets become extra margins on each item, and decorations are never
            // asked to draw, unlike the library, which also calls their onDraw and onDrawOver.
            for (ItemDecoration decoration : decorations) {
                Rect offsets = new Rect();
                decoration.getItemOffsets(offsets, item, this, state);
                lp.leftMargin += offsets.left;
                lp.topMargin += offsets.top;
                lp.rightMargin += offsets.right;
                lp.bottomMargin += offsets.bottom;
            }
            row.addView(item, lp);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class LayoutManager {
    }

    public static class State {
    }
}
