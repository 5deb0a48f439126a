package com.pelvatec.android.assessment.home.power;

import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.bluetooth.BleData;

public abstract class BaseLiTaiFragment extends BaseBleTestFragment {

    // Net load in kg over the tare up to which the plate counts as empty.
    private static final double EMPTY_LOAD = 1d;

    protected final boolean isLoaded(BleData data, BleData tare) {
        return data.getTotal() - tare.getTotal() > EMPTY_LOAD;
    }

    // Half of the flight time is the fall time; height = g * t^2 / 2
    protected final double calculateHeight(long down, long up) {
        // Times are in ms, and down must be later than up. Example: 600 ms of flight gives a 0.3 s
        // fall, so 4.9 * 0.09 = 0.441 m.
        float time = (down - up) / 1000f / 2;
        return 9.8f * 0.5f * Math.pow(time, 2);
    }
}
