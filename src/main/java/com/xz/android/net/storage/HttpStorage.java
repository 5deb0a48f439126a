/*
 * Stores and reads the server time through a replaceable interface. DEFAULT ignores the Context
 * and passes both calls on to ServerData.DEFAULT.
 */
package com.xz.android.net.storage;

import android.content.Context;

import com.talverio.android.user.storage.ServerData;

public interface HttpStorage {

    HttpStorage DEFAULT = new HttpStorage() {

        @Override
        public void setServerTime(Context context, long time) {
            ServerData.DEFAULT.setServerTime(time);
        }

        @Override
        public long getServerTime(Context context) {
            return ServerData.DEFAULT.getServerTime();
        }
    };

    void setServerTime(Context context, long time);

    long getServerTime(Context context);

}
