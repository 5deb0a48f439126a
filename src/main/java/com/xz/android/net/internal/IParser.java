/*
 * Turns a raw HTTP body into a result object with Gson. DEFAULT ignores the status code and
 * headers and never returns null. Malformed JSON, or a null result from Gson, gives an empty
 * ResponseData instead.
 */
package com.xz.android.net.internal;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xz.android.net.ResponseData;

import okhttp3.Headers;

public abstract class IParser<T> {

    public static final IParser<ResponseData> DEFAULT = new IParser<ResponseData>() {

        @Override
        public ResponseData parser(Gson gson, int statusCode, Headers headers, String content) {
            ResponseData data;
            try {
                data = gson.fromJson(content, ResponseData.class);
            } catch (JsonSyntaxException e) {
                data = new ResponseData();
            }
            if (data == null) {
                data = new ResponseData();
            }
            return data;
        }
    };

    public abstract T parser(Gson gson, int statusCode, Headers headers, String content);

}
