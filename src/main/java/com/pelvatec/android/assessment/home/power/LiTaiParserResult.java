package com.pelvatec.android.assessment.home.power;

import android.graphics.PointF;

import java.util.List;

/**
 * 力台轨迹解析结果回调
 */
public abstract class LiTaiParserResult implements LiTaiParserTask.OnDataParserCallback {

    @Override
    public void onDataParser(List<PointF> list) {
        onParserResult(list);
    }

    public abstract void onParserResult(List<PointF> result);
}
