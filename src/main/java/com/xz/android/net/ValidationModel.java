/*
 * Serializable data holder with three text fields, cancel and submit labels each paired with an
 * int type, and a general int type, all exposed through plain getters and setters. It does no
 * validation, so unset strings stay null and unset ints stay 0.
 */
package com.xz.android.net;

import java.io.Serializable;

public class ValidationModel implements Serializable {

    /**
     * Pinned so that the serialized form stays readable across builds as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String image;

    private String cancelText;
    private int cancelType;

    private String submitText;
    private int submitType;

    /**
     * Defaults to 0 when never set, like cancelType and submitType.
     */
    private int type ;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
