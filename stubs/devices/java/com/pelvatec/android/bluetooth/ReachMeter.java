/* Stand-in for the sit-and-reach meter (TiQianQuDataParser's format): "S<ms>H<reach, mm>F<leg length, mm>E" per reading. */
package com.pelvatec.android.bluetooth;

public final class ReachMeter extends BleMeter {

    public ReachMeter(String name, String address) {
        super(name, address);
    }

    public void reach(long ms, double reach, double leg) {
        send(frame(ms, "HF", reach, leg));
    }
}
