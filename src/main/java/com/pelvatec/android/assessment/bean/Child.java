/*
 * Holds one record with getters and a few setters, plus two derived views, isMale and getTagIds.
 * The copy constructor copies only the fields declared here and shares the tags list with its
 * source instead of duplicating it. GENDERS has three entries, so a sex value whose remainder by
 * 100 is above 2 falls outside it.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试对象（孩子）
 */
public class Child extends Base {

    /**
     * 下标为 sex % 100：101 男，102 女
     */
    public static final String[] GENDERS = new String[]{"未知", "男", "女"};

    private long childId;
    private String name;
    private String avatar;

    /**
     * 性别 101：男 102：女
     */
    private int sex;

    /**
     * 出生日期（毫秒）
     */
    private long birthday;

    /**
     * 入园日期（毫秒）
     */
    private long entryday;

    /**
     * 月龄
     */
    private String monthAge;
    private String idcard;
    private String fatherName;
    private String motherName;
    private String remark;
    private int status;

    /**
     * 当前项目是否已完成测试
     */
    private boolean finish;

    /**
     * 所属分组
     */
    private List<ChildGroup> tags;

    private boolean checked;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public Child() {
    }

    public Child(Child child) {
        this.childId = child.childId;
        this.name = child.name;
        this.avatar = child.avatar;
        this.sex = child.sex;
        this.birthday = child.birthday;
        this.entryday = child.entryday;
        this.monthAge = child.monthAge;
        this.idcard = child.idcard;
        this.fatherName = child.fatherName;
        this.motherName = child.motherName;
        this.remark = child.remark;
        this.status = child.status;
        this.finish = child.finish;
        // Same list object as the source, so adding or removing tags through either child shows in
        // both; setTags on one replaces only its own reference.
        this.tags = child.tags;
        this.checked = child.checked;
    }

    public boolean isMale() {
        // Only 101 counts as male; 102, 0 or any other code returns false.
        return sex == 101;
    }

    public List<Long> getTagIds() {
        // Builds a new list on each call, in tag order, empty when tags is null; each tagId is
        // boxed to Long.
        List<Long> tagIds = new ArrayList<>();
        if (tags != null) {
            for (ChildGroup tag : tags) {
                tagIds.add(tag.getTagId());
            }
        }
        return tagIds;
    }

    public long getChildId() {
        return childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getEntryday() {
        return entryday;
    }

    public String getMonthAge() {
        return monthAge;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFinish() {
        return finish;
    }

    public List<ChildGroup> getTags() {
        return tags;
    }

    public void setTags(List<ChildGroup> tags) {
        this.tags = tags;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
