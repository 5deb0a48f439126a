/*
 * Mutable holder for a scanned Bluetooth device's name, address and connection state, filled
 * through setters. isConnect turns the stored int into a flag, and toString prints all three
 * fields.
 */
package com.pelvatec.android.bluetooth;

/**
 * 扫描到的蓝牙设备
 */
public class BleDevice {

    private String name;
    private String address;

    /**
     * 连接状态 0：未连接 100：已连接
     */
    private int connected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public boolean isConnect() {
        // Only 100 means connected; 0 and every other value read as not connected.
        return connected == 100;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", connected=" + connected +
                '}';
    }
}
