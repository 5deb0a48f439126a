/*
 * Uploads a local file to Qiniu cloud storage through a single shared DEFAULT implementation. The
 * four put overloads all funnel into the five-argument version. A missing key defaults to the file
 * name and a missing progress callback becomes null. That version validates its input, lazily
 * builds one UploadManager from the "upload" host supplied by HostSdk, and hands the file to the
 * Qiniu SDK. The key from the server's JSON response is reported back through UpCompletionHandler.
 * cancel() sets a flag that the SDK polls through its cancellation signal. Because DEFAULT is one
 * instance, the flag and the manager are shared by every caller.
 */
package com.smart.android.utils.qiniu;

import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.smart.android.host.HostSdk;
import com.smart.android.utils.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛云上传
 */
@Deprecated
public interface QiniuUploader {

    /**
     * 上传文件到七牛
     *
     * @param file         上传文件
     * @param token        七牛上传Token
     * @param completeCall 上传回调
     */
    void put(File file, String token, UpCompletionHandler completeCall);

    /**
     * 上传文件到七牛
     *
     * @param file         上传文件
     * @param token        七牛上传Token
     * @param completeCall 上传回调
     * @param progressCall 上传进度回调
     */
    void put(File file, String token, UpCompletionHandler completeCall, UploadProgressHandler progressCall);

    /**
     * 上传文件到七牛
     *
     * @param data         上传文件
     * @param key          上传七牛文件key
     * @param token        七牛上传Token
     * @param completeCall 上传回调
     */
    void put(File data, String key, String token, UpCompletionHandler completeCall);

    /**
     * 上传文件到七牛
     *
     * @param data         上传文件
     * @param key          上传七牛文件key
     * @param token        七牛上传Token
     * @param completeCall 上传回调
     * @param progressCall 上传进度回调
     */
    void put(File data, String key, String token, UpCompletionHandler completeCall, UploadProgressHandler progressCall);

    /**
     * 取消上传
     */
    void cancel();

    /**
     * Receives the "key" field from the upload response, or an empty string when the response has
     * no readable key.
     */
    interface UpCompletionHandler {
        public void completed(String key);
    }

    /**
     * Receives the SDK's progress value unchanged from the internal UpProgressHandler.
     */
    interface UploadProgressHandler {
        public void progress(double progress);
    }

    QiniuUploader DEFAULT = new QiniuUploader() {
        // Shared across uploads and polled by the cancellation signal. Each put resets it to
        // false, so a cancel() issued before put has no effect on that upload.
        public boolean cancel = false;
        // Built on the first put that passes validation and reused afterwards. Later changes to
        // the "upload" host are therefore not picked up.
        private UploadManager mUploadManager;

        @Override
        public void put(File file, String token, UpCompletionHandler completeCall) {
            // The key defaults to the file's own name, e.g. a file "photo.jpg" is stored under key
            // "photo.jpg".
            put(file, file.getName(), token, completeCall);
        }

        @Override
        public void put(File file, String token, UpCompletionHandler completeCall, UploadProgressHandler progressCall) {
            put(file, file.getName(), token, completeCall, progressCall);
        }

        @Override
        public void put(File file, String key, String token, UpCompletionHandler completeCall) {
            put(file, key, token, completeCall, null);
        }

        /**
         * 上传文件到七牛
         *
         * @param file         上传文件
         * @param key          上传七牛文件key
         * @param token        七牛上传Token
         * @param handler      上传回调
         * @param upProgressHandler 上传进度回调
         */
        @Override
        public void put(File file, final String key, String token, final UpCompletionHandler handler, final UploadProgressHandler upProgressHandler) {
            cancel = false;
            // Invalid input returns silently and the completion handler is never called. The same
            // happens for a file that does not exist.
            if (file == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
                return;
            }
            if (!file.exists()) {
                return;
            }
            if (mUploadManager == null) {
                // Only the authority and scheme of the configured upload URL are used: the
                // authority becomes the fixed upload zone, and an "https" scheme turns on HTTPS.
                Uri upload = Uri.parse(HostSdk.INSTANCE.getHost("upload"));
                // Files larger than 512 KB go up in 256 KB chunks, e.g. a 1 MB file is sent as 4
                // chunks. Timeouts are in seconds: 10 to connect and 60 for the response.
                Configuration config = new Configuration.Builder()
                        .zone(new FixedZone(new String[]{upload.getAuthority()}))
                        .useHttps("https".equals(upload.getScheme()))
                        .chunkSize(256 * 1024)        //分块上传时，每片的大小。
                        .putThreshhold(512 * 1024)    // 启用分片上传阀值，要考虑到http接口的超时
                        .connectTimeout(10)           // 10s,连接超时
                        .responseTimeout(60)          // 60s,服务器响应超时
                        .build();
                mUploadManager = new UploadManager(config);
            }
            mUploadManager.put(file.getAbsolutePath(), key, token, new com.qiniu.android.storage.UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Logger.i(String.format("qi niu key=%s info=%s response=%s", key, info.toString(), response.toString()));
                    if(handler!=null) {
                        // resultKey stays empty if the response lacks "key". The finally block
                        // makes sure the handler is still called when parsing fails.
                        String resultKey = "";
                        try {
                            resultKey = response.getString("key");
                        } catch (JSONException ignored) {
                        } finally {
                            handler.completed(resultKey);
                        }
                    }
                }
            }, new UploadOptions(
                    null,
                    null,
                    false,
                    upProgressHandler == null ? null : new UpProgressHandler() {
                        @Override
                        public void progress(String uploadKey, double percent) {
                            upProgressHandler.progress(percent);
                        }
                    },
                    new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            // Returns whatever the shared flag holds at the moment the SDK polls,
                            // so a cancel() from any caller stops the current upload.
                            return cancel;
                        }
                    }));
        }

        @Override
        public void cancel() {
            cancel = true;
        }
    };
}
