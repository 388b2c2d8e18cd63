/*
 * Indeterminate progress bar whose show and hide each start one of the platform fade animations.
 */
package com.valrera.android.sdk.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator that fades in and out.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    /**
     * Only the inflation constructor exists, so the view can be built from a layout but not in
     * code from a context alone.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate mode spins the bar instead of showing a progress value.
        setIndeterminate(true);
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }
}
