/*
 * Immutable name and address pair for a classic Bluetooth SPP device, fixed in the constructor.
 */
package com.pelvatec.android.bluetooth.spp;

/**
 * 经典蓝牙（SPP）设备
 */
public class SppDevice {

    private final String name;
    private final String address;

    public SppDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
