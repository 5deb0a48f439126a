package com.smart.android.dialog.wheel;

/**
 * One option of a wheel. getCode() identifies the option, getName() is the text shown.
 */
public interface IPickerModel {

    String getCode();

    String getName();
}
