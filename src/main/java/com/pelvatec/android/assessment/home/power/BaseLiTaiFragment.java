package com.pelvatec.android.assessment.home.power;

import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;

public abstract class BaseLiTaiFragment extends BaseBleTestFragment {

    // Half of the flight time is the fall time; height = g * t^2 / 2
    protected final double calculateHeight(long down, long up) {
        // Times are in ms, and down must be later than up. Example: 600 ms of flight gives a 0.3 s
        // fall, so 4.9 * 0.09 = 0.441 m.
        float time = (down - up) / 1000f / 2;
        return 9.8f * 0.5f * Math.pow(time, 2);
    }
}
