package com.xz.android.net.internal;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数
 * Values are sent as their toString(); a null value adds nothing, and putting a key again replaces
 * its value. A File value is sent as a multipart file part instead of a form field.
 */
public class RequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(String key, Object value) {
        put(key, value);
    }

    public RequestParams put(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (value instanceof File) {
            mFiles.put(key, (File) value);
        } else {
            mParams.put(key, value.toString());
        }
        return this;
    }

    public FormBody formBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 有文件参数时返回multipart构建器，否则返回null
     */
    public MultipartBody.Builder getMultipartBuilder() {
        if (mFiles.isEmpty()) {
            return null;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> entry : mFiles.entrySet()) {
            File file = entry.getValue();
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), file));
        }
        return builder;
    }
}
