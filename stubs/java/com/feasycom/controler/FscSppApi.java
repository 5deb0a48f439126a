/* Stand-in for the unserved Feasycom SDK: the classic-Bluetooth (SPP) scanning API. */
package com.feasycom.controler;

public interface FscSppApi {

    void initialize();

    void setCallbacks(FscSppCallbacksImp callbacks);

    void startScan(int timeout);

    void stopScan();

    boolean isBtEnabled();
}
