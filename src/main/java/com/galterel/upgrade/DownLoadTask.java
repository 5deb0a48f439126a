/*
 * Streams one file from a URL to disk on a background pool thread, then reports integer
 * percentages and the finished file to a single listener. startDownload stores the listener and
 * starts the task with the file name and the URL as the two string parameters, which
 * doInBackground reads by position. An AsyncTask can be executed only once, so each download needs
 * a new instance.
 */
package com.galterel.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装包
 * GETs the url into the app's external cache directory (internal cache when there is none),
 * replacing a file of the same name. Progress and the result are delivered on the main thread;
 * the result is null when the download fails.
 */
public class DownLoadTask extends AsyncTask<String, Integer, File> {

    private final File mCacheDir;
    private DownloadFileTaskFinishListener mListener;

    public DownLoadTask(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable, so the
        // internal cache is the fallback.
        mCacheDir = dir != null ? dir : context.getCacheDir();
    }

    public void startDownload(FileInfo fileInfo, DownloadFileTaskFinishListener listener) {
        mListener = listener;
        // The pool executor lets this download run alongside other AsyncTasks instead of waiting
        // in the default serial queue; the parameter order must stay name, then URL.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfo.fileName, fileInfo.url);
    }

    @Override
    protected File doInBackground(String... params) {
        File file = new File(mCacheDir, params[0]);
        try {
            Request request = new Request.Builder().url(params[1]).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // An error status or a missing body returns null before the output file is opened,
                // so nothing is written.
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                if (!mCacheDir.exists()) {
                    mCacheDir.mkdirs();
                }
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int progress = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        // Unknown length (-1) reports no progress.
                        if (total > 0) {
                            // Computed in long so sum * 100 cannot overflow on large files; for
                            // total 2,000,000 and sum 1,010,000 it gives 50, and publishing only
                            // on change limits updates to about one per percent.
                            int p = (int) (sum * 100 / total);
                            if (p != progress) {
                                progress = p;
                                publishProgress(progress);
                            }
                        }
                    }
                    out.flush();
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so a failed transfer does not leave a truncated file
            // in the cache.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (mListener != null) {
            mListener.onDownloadFinished(file);
        }
    }

    public static class FileInfo {
        public String fileName;
        public String url;

        public FileInfo(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }
    }

    public interface DownloadFileTaskFinishListener {
        /**
         * @param percent 0-100
         */
        void onProgress(int percent);

        /**
         * @param file 下载的文件，失败时为null
         */
        void onDownloadFinished(File file);
    }
}
