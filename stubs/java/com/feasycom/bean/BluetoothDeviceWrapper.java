/* Stand-in for the unserved Feasycom SDK: the name and address of a device found by a scan. */
package com.feasycom.bean;

public class BluetoothDeviceWrapper {
    private final String name;
    private final String address;

    public BluetoothDeviceWrapper(String name, String address) {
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
