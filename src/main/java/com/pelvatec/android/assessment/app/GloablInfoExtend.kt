/*
 * Adds a GlobalInfo extension that stores a token under HOST_LCB, writing through the singleton
 * from getInstance rather than the receiver.
 */
package com.pelvatec.android.assessment.app

import com.pelvatec.android.assessment.http.HttpDomain
import com.talverio.android.user.GlobalInfo

fun GlobalInfo.putLCBToken(value:String){
    GlobalInfo.getInstance().serverData.putTokenByHost(HttpDomain.HOST_LCB,value)
}
