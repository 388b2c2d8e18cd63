// Stand-in for the Android support library's LinearLayoutManager (served only as an AAR): tells the stand-in
// RecyclerView to lay its items out in one column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public boolean canScrollVertically() {
        return true;
    }
}
