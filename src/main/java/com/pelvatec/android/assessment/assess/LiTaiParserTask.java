/*
 * Loads a balance-test data file for a URL, parses it off the main thread into chart points, and
 * hands them back. start caches the file under a name derived from the URL, downloads it only when
 * that file is missing, then runs the task. Each line is parsed by BalanceDataParser, and each
 * parsed sample becomes one PointF. The callback is skipped if the activity has been collected.
 */
package com.pelvatec.android.assessment.assess;

import android.app.Activity;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.smart.android.utils.FileUtils;
import com.smart.android.utils.Logger;
import com.smart.android.utils.MD5;
import com.xz.android.net.internal.DownLoadTask;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.BalanceDataParser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 解析立台试数据
 */
public class LiTaiParserTask extends AsyncTask<File, Void, List<PointF>> {
    /**
     * Held weakly so a pending parse does not keep a finished activity in memory.
     */
    private WeakReference<Activity> weakReference;
    private OnDataParserCallback mOnDataParserCallback;

    /**
     * 解析数据
     */
    public void start(@NonNull Activity activity, @NonNull String url, OnDataParserCallback callback) {
        // Because AsyncTask.execute may run only once, each task instance serves a single start
        // call.
        this.weakReference = new WeakReference<>(activity);
        this.mOnDataParserCallback = callback;
        // The MD5 of the URL names the cache file, so the same URL reuses the earlier download.
        File cacheFile = new File(FileUtils.getCachePath(activity), MD5.toMD5(url));
        Logger.i(cacheFile.getAbsolutePath());
        if (cacheFile.exists()) {
            this.execute(cacheFile);
        } else {
            // Once the download callback fires, the task parses the cache file.
            new DownLoadTask().startDownload(new DownLoadTask.FileInfo(cacheFile.getParent(), cacheFile.getName(), url), downloaded -> execute(cacheFile));
        }
    }

    @Override
    protected List<PointF> doInBackground(File... files) {
        List<PointF> list = null;
        // The file is read line by line as UTF-8; a line that yields null or no samples adds no
        // points.
        try (Source fileSource = Okio.source(files[0]);
             BufferedSource source = Okio.buffer(fileSource);) {
            list = new ArrayList<>();
            DataParser dataParser = new BalanceDataParser();
            String line;
            while ((line = source.readUtf8Line()) != null) {
                ArrayList<BleData> data = dataParser.parser(line);
                if (data != null && !data.isEmpty()) {
                    for (BleData item : data) {
                        PointF pointF = item.toPoint();
                        list.add(pointF);
                    }
                }
            }
            // Resets the parser's internal state after the whole file is read; an IOException
            // skips this.
            dataParser.clear();
        } catch (IOException e) {
            Log.e("LiTaiParserTask", "Failed to read data file", e);
            // On a read failure the callback receives null rather than an empty list.
            return null;
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<PointF> pointFS) {
        super.onPostExecute(pointFS);
        // Delivers nothing once the activity is gone.
        if (weakReference.get() == null) return;
        if (mOnDataParserCallback != null) {
            mOnDataParserCallback.onDataParser(pointFS);
        }
    }

    public interface OnDataParserCallback {
        void onDataParser(List<PointF> pointFS);
    }
}
