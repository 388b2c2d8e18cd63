// Stand-in for the Android support library's GridLayoutManager (served only as an AAR): tells the stand-in
// RecyclerView to lay its items out in rows of spanCount equal-width cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
