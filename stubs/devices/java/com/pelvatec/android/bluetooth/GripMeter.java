/* Stand-in for the grip meter (GripDataParser's format): one frame "S<ms>W<kg>E" per reading. */
package com.pelvatec.android.bluetooth;

public final class GripMeter extends BleMeter {

    public GripMeter(String name, String address) {
        super(name, address);
    }

    /** One reading every 100 ms from the given time. */
    public void grip(long fromMs, double... kg) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < kg.length; i++) text.append(frame(fromMs + 100L * i, "W", kg[i]));
        send(text.toString());
    }
}
