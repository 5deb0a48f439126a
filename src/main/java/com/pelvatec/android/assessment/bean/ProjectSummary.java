/*
 * Groups a time and a mode with two lists of DownData. Each DownData has a name, a max and its
 * Data entries; each Data pairs a numeric value with its display text and a success code. All
 * fields are read through getters only.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

import java.util.List;

/**
 * 孩子某项目的测试汇总
 */
public class ProjectSummary extends Base {

    private long time;
    private int mode;

    /**
     * 统计结果
     */
    private List<DownData> upList;

    /**
     * 各轮次结果
     */
    private List<DownData> downList;

    public long getTime() {
        return time;
    }

    public int getMode() {
        return mode;
    }

    public List<DownData> getUpList() {
        return upList;
    }

    public List<DownData> getDownList() {
        return downList;
    }

    public static class DownData extends Base {

        private String name;

        /**
         * 进度条的最大值
         */
        private long max;

        private List<Data> data;

        public String getName() {
            return name;
        }

        public long getMax() {
            return max;
        }

        public List<Data> getData() {
            return data;
        }
    }

    public static class Data extends Base {

        private String name;
        private long value;

        /**
         * 显示文本
         */
        private String valueStr;

        /**
         * 1：成功
         */
        private int success;

        public String getName() {
            return name;
        }

        public long getValue() {
            return value;
        }

        public String getValueStr() {
            return valueStr;
        }

        public boolean isSuccess() {
            // True only for code 1; 0, 2 or any other value reads as false.
            return success == 1;
        }
    }
}
