package com.talnero.paysdk.base.widget.circularprogress;

import android.view.animation.Interpolator;

/**
 * Accelerate-decelerate curve for the arc's grow and shrink: slow at both ends, fastest midway.
 */
public class SweepInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1; at 0.25 it gives about 0.146.
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
