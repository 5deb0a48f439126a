/*
 * Describes one round of a project: its ids and names, scoring rule, countdown, maximum duration,
 * status and result summary, plus a unit that fixes how measured numbers are stored. The encode
 * methods turn a number the user sees into a scaled long for storage, decodeUnit and
 * decodeFloatUnit turn it back into a whole number or formatted decimal text, and getUIUnit and
 * isFloatUnit tell the UI which label to show and whether fractions apply. All of them switch on
 * the current unit, so while unit is still 0 they fall to their default branches.
 */
package com.pelvatec.android.assessment.bean;

import androidx.annotation.IntDef;

import com.talverio.android.user.bean.Base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class ProjectRound extends Base {

    /**
     * The value chosen here is the only input the encode, decode and label methods switch on;
     * source retention keeps it a lint-time check only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ProjectRound.Unit.UNIT_CM, ProjectRound.Unit.UNIT_MM,
            ProjectRound.Unit.UNIT_KG, ProjectRound.Unit.UNIT_G,
            ProjectRound.Unit.UNIT_CIRCLE, ProjectRound.Unit.UNIT_SECOND,
            ProjectRound.Unit.UNIT_STEP, ProjectRound.Unit.UNIT_PCS,
            ProjectRound.Unit.UNIT_TIME, ProjectRound.Unit.UNIT_MS,
            ProjectRound.Unit.UNIT_BPM})
    public @interface Unit {

        /**
         * 厘米
         */
        int UNIT_CM = 100;
        /**
         * 毫米
         */
        int UNIT_MM = 101;
        /**
         * 千克
         */
        int UNIT_KG = 102;
        /**
         * 克
         */
        int UNIT_G = 103;
        /**
         * 圈
         */
        int UNIT_CIRCLE = 109;
        /**
         * 秒
         */
        int UNIT_SECOND = 104;
        /**
         * 步
         */
        int UNIT_STEP = 108;
        /**
         * 个
         */
        int UNIT_PCS = 106;
        /**
         * 次
         */
        int UNIT_TIME = 107;
        /**
         * 毫秒
         */
        int UNIT_MS = 105;

        /**
         * 每分钟心跳
         */
        int UNIT_BPM = 110;
    }

    // 按单位把小数换算成整型存储值（千克乘1000，其余乘10）
    public long encodeUnit(float num) {
        // Casting truncates toward zero: 65.4321 kg gives 65432 and 12.37 cm gives 123.
        return (long) (num * (unit == Unit.UNIT_KG ? 1000f : 10f));
    }

    // 按单位把整数换算成整型存储值
    public long encodeUnit(long num) {

        // Count units pass through, seconds become thousandths (5 s gives 5000), centimetres
        // become tenths (12 cm gives 120) and kilograms thousandths; MM, G, MS and an unset unit
        // fall to the final return unchanged.
        switch (unit) {
            case Unit.UNIT_TIME:
            case Unit.UNIT_STEP:
            case Unit.UNIT_PCS:
            case Unit.UNIT_BPM:
                return num;
            case Unit.UNIT_CIRCLE:
                return num;
            case Unit.UNIT_SECOND:
                return num * 1000;
            case Unit.UNIT_CM:
                return num * 10;
            case Unit.UNIT_KG:
                return num * 1000;
        }
        return num;
    }

    // 把整型存储值按单位还原
    public long decodeUnit(long num) {

        // Reverses encodeUnit with integer division, so fractions are dropped: 5999 in seconds
        // gives 5 and 1237 in centimetres gives 123.
        switch (unit) {
            case Unit.UNIT_TIME:
            case Unit.UNIT_STEP:
            case Unit.UNIT_PCS:
            case Unit.UNIT_BPM:
                return num;
            case Unit.UNIT_CIRCLE:
                return num;
            case Unit.UNIT_SECOND:
                return num / 1000;
            case Unit.UNIT_CM:
                return num / 10;
            case Unit.UNIT_KG:
                return num / 1000;
        }
        return num;
    }

    public String decodeFloatUnit(long num) {

        // Only KG keeps three places (20500 gives "20.500"); every other unit is divided by 10 and
        // shown with one place (1755 gives "175.5"). The default locale may print a comma as the
        // decimal mark.
        switch (unit) {
            case Unit.UNIT_KG:
                return String.format(Locale.getDefault(), "%.3f", num / 1000f);
        }
        return String.format(Locale.getDefault(), "%.1f", num / 10f);
    }

    public String getUIUnit() {

        // Maps each unit to the label shown beside a value; BPM is the only Latin label.
        switch (unit) {
            case Unit.UNIT_CIRCLE:
                return "圈";
            case Unit.UNIT_TIME:
                return "次";
            case Unit.UNIT_PCS:
                return "个";
            case Unit.UNIT_KG:
                return "千克";
            case Unit.UNIT_G:
                return "克";
            case Unit.UNIT_MM:
                return "毫米";
            case Unit.UNIT_CM:
                return "厘米";
            case Unit.UNIT_STEP:
                return "步";
            case Unit.UNIT_SECOND:
                return "秒";
            case Unit.UNIT_MS:
                return "毫秒";
            case Unit.UNIT_BPM:
                return "bpm";
        }
        // Unset or unknown units show the piece label, the same as UNIT_PCS.
        return "个";
    }

    public boolean isFloatUnit() {
        // True for the two units stored with a fractional scale, tenths for CM and thousandths for
        // KG, matching the two formats of decodeFloatUnit.
        return unit == Unit.UNIT_CM || unit == Unit.UNIT_KG;
    }

    /**
     * Rule values are only stored and returned here; no method of this class applies them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Rule.MAX, Rule.MIN, Rule.AVERAGE})
    public @interface Rule {
        /**
         * 最高分
         */
        int MAX = 100;
        /**
         * 最低分
         */
        int MIN = 101;
        /**
         * 平均分
         */
        int AVERAGE = 102;
    }

    /**
     * State values go into status; only FINISH is read in this class, by isFinish.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({State.WAIT, State.PROCESS, State.FINISH})
    public @interface State {
        /**
         * 等待中
         */
        int WAIT = 100;
        /**
         * 进行中
         */
        int PROCESS = 101;
        /**
         * 已完成
         */
        int FINISH = 102;
    }


    private long projectRoundId;
    private String name;
    private String precondition;
    private double rank;
    private long configId;
    private String configName;
    private long projectId;
    private String projectName;
    private int mode;
    private int configOption;
    private String bluetoothPrefix;

    /**
     * 最大持续时长(秒)
     */
    private int maxDuration;

    /**
     * 统计规则
     */
    @Rule
    private int rule;

    /**
     * 倒计时（秒）
     */
    private int countdown;

    /**
     * 单位
     */
    @Unit
    private int unit;

    /**
     * Not annotated with State, so any int is accepted; 0 is the default and matches no State
     * value.
     */
    private int status;

    /**
     * Holds the round's summary; it is null until setRoundRecord is called.
     */
    private RoundSummary roundRecord;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public RoundSummary getRoundRecord() {
        return roundRecord;
    }

    public void setRoundRecord(RoundSummary roundRecord) {
        this.roundRecord = roundRecord;
    }

    public String getPrecondition() {
        return precondition;
    }

    public void setPrecondition(String precondition) {
        this.precondition = precondition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProjectRoundId() {
        return projectRoundId;
    }

    public void setProjectRoundId(long projectRoundId) {
        this.projectRoundId = projectRoundId;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }


    public int getConfigOption() {
        return configOption;
    }

    public void setConfigOption(int configOption) {
        this.configOption = configOption;
    }

    public String getBluetoothPrefix() {
        return bluetoothPrefix;
    }

    public void setBluetoothPrefix(String bluetoothPrefix) {
        this.bluetoothPrefix = bluetoothPrefix;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isFinish() {
        // Only FINISH counts; WAIT, PROCESS and the default 0 all return false.
        return status == ProjectRound.State.FINISH;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
