/* Stand-in for the Y-balance meter (YBTDataParser's format): "S<ms>A<front>L<left>R<right>W<pressure>E" per reading,
 * reaches in mm. */
package com.pelvatec.android.bluetooth;

public final class YBalanceMeter extends BleMeter {

    public YBalanceMeter(String name, String address) {
        super(name, address);
    }

    public void reach(long ms, double front, double left, double right, double pressure) {
        send(frame(ms, "ALRW", front, left, right, pressure));
    }
}
