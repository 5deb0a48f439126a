/*
 * Downloads one URL to a file on a background thread with OkHttp, reporting progress in whole
 * percents. It hands the file, or null on any failure, to a listener on the main thread.
 * startDownload checks a FileInfo and passes cachePath, fileName and url as the three task
 * parameters, which doInBackground reads by index.
 */
package com.xz.android.net.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadTask extends AsyncTask<String, Integer, File> {

    private DownloadFileTaskFinishListener mDownFileTaskFinishListener;

    /**
     * Only fileName and url are checked, and a null or invalid FileInfo throws before anything
     * runs. As an AsyncTask, each instance can be executed only once.
     */
    public void startDownload(FileInfo param, DownloadFileTaskFinishListener listener) {
        if (param == null || !param.isValidInfo()) {
            throw new IllegalArgumentException("参数 无效");
        }
        this.mDownFileTaskFinishListener = listener;
        this.execute(param.cachePath, param.fileName, param.url);
    }

    public DownLoadTask() {
    }

    public DownLoadTask(Context context) {
        this();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... params) {
        // params[2] is the url, following the order in which execute receives them.
        Request request = new Request.Builder().url(params[2]).build();
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            // A response outside the 2xx range gives null, which the listener receives as a
            // failure.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                long total = response.body().contentLength();
                File file = null;
                is = response.body().byteStream();
                // Creates the directory if it is missing. The file is then written as
                // cachePath/fileName, replacing any existing file of that name.
                File fileDir = new File(params[0]);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                    Log.e("创建缓存目录： ", fileDir.toString());
                }
                fos = new FileOutputStream(file = new File(params[0] + "/" + params[1]));
                long sum = 0;
                int len = 0;
                int progress = 0;
                byte[] buf = new byte[2048];
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percent of bytes read so far against the announced length. With a total of
                    // 4096, the first 2048-byte read gives 50. An unknown length keeps p at 0, so
                    // no progress is published.
                    int p = total > 0 ? (int) (sum * 100 / total) : 0;
                    if (progress != p) { // 去除重复百分比
                        progress = p;
                        publishProgress(progress);
                    }
                }
                fos.flush();
                return file;
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Runs on the main thread. With no listener set, the result is dropped.
        if (mDownFileTaskFinishListener != null) {
            mDownFileTaskFinishListener.onDownloadFinished(file);
        }
    }

    public interface DownloadFileTaskFinishListener {
        void onDownloadFinished(File file);
    }

    public static class FileInfo {
        public String cachePath;
        public String fileName;
        public String url;

        public FileInfo(String cachePath, String fileName, String url) {
            this.cachePath = cachePath;
            this.fileName = fileName;
            this.url = url;
        }

        public boolean isValidInfo() {
            return !TextUtils.isEmpty(fileName)
                    && !TextUtils.isEmpty(url);
        }
    }
}
