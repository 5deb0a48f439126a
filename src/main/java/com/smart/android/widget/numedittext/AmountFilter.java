package com.smart.android.widget.numedittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * @Description: 金额输入过滤, 只允许数字和一个小数点, 小数点后最多两位
 * @Package: com.smart.android.widget.numedittext
 * @ClassName: AmountFilter
 */
public class AmountFilter implements InputFilter {

  private static final String AMOUNT_PATTERN = "\\d*(\\.\\d{0,2})?";

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String result = dest.subSequence(0, dstart).toString()
        + source.subSequence(start, end)
        + dest.subSequence(dend, dest.length());
    if (result.matches(AMOUNT_PATTERN)) {
      return null;
    }
    return dest.subSequence(dstart, dend);
  }
}
