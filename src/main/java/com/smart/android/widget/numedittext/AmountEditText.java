/*
 * Text field for entering money amounts. Any filters passed in are replaced with one AmountFilter.
 * isConformRules checks the typed text's shape, and getContent returns the value scaled by
 * Multiple as a two-decimal string. Multiple is read only in getContent.
 */
package com.smart.android.widget.numedittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * @Description: 金额的输入框
 * @Package: com.smart.android.widget.numedittext
 * @ClassName:AmountEditText
 */
public class AmountEditText extends EditText {

  /**
   * 倍数
   */
  private int Multiple = 1;

  private Context mContext;

  public AmountEditText(Context context) {
    super(context);
    init(context);
  }

  public AmountEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    this.mContext = context;
  }

  @Override
  public void setFilters(InputFilter[] filters) {
    // Filters from callers are dropped, so the field always has exactly one AmountFilter.
    super.setFilters(new InputFilter[]{
        new AmountFilter()});
  }

  /**
   * 判断输入的金额是否符合规则
   */
  public boolean isConformRules() {
    String content = super.getText().toString();
    if (TextUtils.isEmpty(content)) {
      return false;
    }
    if (content.contains(".")) {
      if (content.startsWith(".")) {
        return false;
      }

      // A leading zero is allowed only right before the point. Here first is always 0, so last
      // must be 1: "0.5" passes, "00.5" fails, and bare "0." is rejected.
      if (content.startsWith("0")) {
        int first = content.indexOf("0");
        int last = content.indexOf(".");
        if ((last - first) != 1) {
          return false;
        }
        if (TextUtils.equals("0.", content)) {
          return false;
        }
      }
    } else {
      if (!content.contains(".")) {
        // Without a point, any leading zero fails, so both "0" and "05" are rejected.
        if (content.startsWith("0")) {
          return false;
        }
      }
    }
    return true;
  }

  public int getMultiple() {
    return Multiple;
  }

  public void setMultiple(int multiple) {
    Multiple = multiple;
  }

  /**
   * 获取金额
   */
  public String getContent() {
    String content = super.getText().toString();

    if (TextUtils.isEmpty(content)) {
      return "";
    }
    // For example, "1.5" with Multiple 100 gives 150.0, which prints as "150.00". Text
    // Double.parseDouble cannot read, such as ".", throws NumberFormatException.
    double value = Double.parseDouble(content) * Multiple;
    DecimalFormat df = new DecimalFormat("#####0.00");
    String str = df.format(value);
    return str;
  }
}
