package com.smart.android.imagepickerlib.bean;

import java.util.ArrayList;

/**
 * 图片文件夹
 */
public class ImageFolder {
    public ArrayList<ImageItem> images = new ArrayList<>();  //文件夹下的图片
}
