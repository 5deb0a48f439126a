/* Stand-in for the standalone flow's force plate (LiTaiDataParser's format): the loads of its four cells in kg as
 * "S<ms>A<a>B<b>C<c>D<d>E", and, answering the tare command "B", the same loads as "S<ms>,a,b,c,dE"
 * (LiTaiPeelingDataParser's format). */
package com.pelvatec.android.bluetooth;

public final class LiTaiPlate extends BleMeter {

    public LiTaiPlate(String name, String address) {
        super(name, address);
    }

    public void loads(long ms, double a, double b, double c, double d) {
        send(frame(ms, "ABCD", a, b, c, d));
    }

    public void tare(long ms, double a, double b, double c, double d) {
        send(frame(ms, ",,,,", a, b, c, d));
    }
}
