package com.pelvatec.android.assessment.home.grip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.smart.android.utils.FileUtils;
import com.smart.android.utils.MD5;
import com.xz.android.net.internal.DownLoadTask;
import com.pelvatec.android.assessment.widget.FloatPointF;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.GripDataParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 解析线程（曲线数据 + 最大握力）
 */
@SuppressLint("StaticFieldLeak")
public class GripParserTask extends AsyncTask<File, Void, GripParserTask.Data> {
    /**
     * Held until the result is delivered, so a callback with no other reference still gets it.
     */
    private OnDataParserCallback mCallBack;

    /**
     * 数据封装类
     */
    public class Data {
        List<FloatPointF> mPointList;//数据
        double maxGrip;//最大值
    }

    /**
     * 开启解析
     *
     * @param context  Context
     * @param url      文件地址
     * @param callBack 回调
     */
    public void start(Context context, String url, OnDataParserCallback callBack) {
        mCallBack = callBack;
        // The cache file is named after the MD5 of the URL, so the same URL reuses an earlier
        // download.
        final File file = new File(FileUtils.getCachePath(context), MD5.toMD5(url));
        if (file.exists()) {
            execute(file);
        } else {
            // Executes after the download completes, on the cache path even when the download
            // failed, so a missing file is read as unreadable. An AsyncTask instance can be
            // executed only once.
            new DownLoadTask().startDownload(new DownLoadTask.FileInfo(
                    file.getParent(), file.getName(), url), downloaded -> execute(file));

        }
    }


    @Override
    protected Data doInBackground(File... files) {
        Data data = new Data();
        List<FloatPointF> pointList = new ArrayList<>();
        // Uses its own parser so the shared live-data parser's state is untouched.
        DataParser dataParser = new GripDataParser();
        double tempMaxGrip = 0;
        try (Source source = Okio.source(files[0]);
             BufferedSource bufferedSource = Okio.buffer(source)) {
            String line;
            while (true) {
                if ((line = bufferedSource.readUtf8Line()) == null) {
                    break;
                }
                ArrayList<BleData> bleDatas = dataParser.parser(line);
                if (bleDatas == null || bleDatas.isEmpty()) {
                    continue;
                }
                for (BleData bleData : bleDatas) {
                    // Values of 30 or more are dropped here, while the live filter drops only
                    // values above 30.
                    if (bleData.getData1() >= 30) {
                        continue;
                    }
                    //计算最大值
                    if (bleData.getData1() > tempMaxGrip) {
                        tempMaxGrip = bleData.getData1();
                    }
                    pointList.add(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
                }
            }
            data.maxGrip = tempMaxGrip;
            data.mPointList = pointList;
        } catch (IOException e) {
            // An IOException delivers null to the callback.
            return null;
        }
        dataParser.clear();
        return data;
    }

    @Override
    protected void onPostExecute(Data data) {
        super.onPostExecute(data);
        // Runs on the main thread and delivers the result to the callback given to start.
        if (mCallBack != null) {
            mCallBack.onDataParser(data);
        }
        mCallBack = null;
    }

    public interface OnDataParserCallback {
        void onDataParser(Data data);
    }
}
