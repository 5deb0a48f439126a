/*
 * Fetches a recorded force-plate trace by URL and turns it into plot points off the main thread.
 * start looks for a cache file whose name is the MD5 of the URL, and downloads to that path first
 * if it is absent. doInBackground reads the file line by line. The first line the peeling parser
 * accepts becomes the baseline, and every record from then on is converted to a point relative to
 * it. onPostExecute hands the list, or null on a read error, to the callback given to start.
 */
package com.pelvatec.android.assessment.home.power;

import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.smart.android.utils.FileUtils;
import com.smart.android.utils.MD5;
import com.xz.android.net.internal.DownLoadTask;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiDataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiPeelingDataParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 力台轨迹解析
 */

public class LiTaiParserTask extends AsyncTask<File, Void, List<PointF>> {

    /**
     * Set by start and read in onPostExecute on the main thread; if it is null, the parsed result
     * is dropped.
     */
    private OnDataParserCallback mOnDataParserCallback;

    public void start(Context context, String url, OnDataParserCallback callback) {
        mOnDataParserCallback = callback;
        // Naming the cache file by the MD5 of the URL means a later start with the same URL reuses
        // the earlier download.
        File file = new File(FileUtils.getCachePath(context), MD5.toMD5(url));
        if (file.exists()) {
            // An AsyncTask instance can be executed only once, so each start needs a fresh
            // LiTaiParserTask.
            execute(file);
        } else {
            // The download listener calls execute on the same file path, so parsing begins only
            // after the download reports back.
            new DownLoadTask().startDownload(new DownLoadTask.FileInfo(file.getParent(), file.getName(), url),
                    downloaded -> execute(file));
        }
    }

    @Override
    protected List<PointF> doInBackground(File... files) {
        List<PointF> list = new ArrayList<>();
        DataParser dataParser = new LiTaiDataParser();
        DataParser initDataParser = new LiTaiPeelingDataParser();
        try (Source source = Okio.source(files[0]);
             BufferedSource bufferedSource = Okio.buffer(source)) {
            String line;
            BleData initBleData = null;

            while ((line = bufferedSource.readUtf8Line()) != null) {
                // Lines before the first peeling record are skipped, because points can only be
                // computed against a baseline.
                if (initBleData == null) {
                    ArrayList<BleData> initBleList = initDataParser.parser(line);
                    if (initBleList != null && !initBleList.isEmpty()) {
                        initBleData = initBleList.get(0);
                    }
                }
                if (initBleData == null) {
                    continue;
                }
                // The line that produced the baseline is also fed to the data parser, so it can
                // add points too.
                ArrayList<BleData> arrayList = dataParser.parser(line);
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (BleData bleData : arrayList) {
                        list.add(bleData.toPoint(initBleData));
                    }
                }
            }
            return list;
        } catch (IOException e) {
            // the file could not be read
        }
        // Reached only after an IOException, so the callback receives null and callers must check
        // for it.
        return null;
    }

    @Override
    protected void onPostExecute(List<PointF> pointFS) {
        super.onPostExecute(pointFS);
        if (mOnDataParserCallback != null) {
            mOnDataParserCallback.onDataParser(pointFS);
        }
    }

    public interface OnDataParserCallback {
        void onDataParser(List<PointF> list);
    }
}
