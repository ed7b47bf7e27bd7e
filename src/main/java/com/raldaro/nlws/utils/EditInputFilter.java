/*
 * Restricts a text field to digits and one decimal point, with at most PONTINT_LENGTH digits after
 * it; returning null accepts an edit, and an empty result drops it.
 */
package com.raldaro.nlws.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
public static final int MAX_VALUE = 10000;// 最大值
public static final int PONTINT_LENGTH = 2;// 保留小数点后几位，金额则保留2位，重量则保留3位，需要的话自行更改数值
Pattern pattern = Pattern.compile("[0-9]*");

@Override
public CharSequence filter(CharSequence source, int start, int end,
                           Spanned dest, int dstart, int dend) {

    // 判断非法字符
    String oldtext = dest.toString();
    System.out.println(oldtext);
    // 当输入框不为空的时候
    if ("".equals(source.toString())) {
        return null;
    } else {
        if (oldtext.contains(".")) {
            if (!pattern.matcher(source).matches()) {
                return "";
            }
        } else {
            // Before any point exists, a lone "." may be typed.
            if (!pattern.matcher(source).matches() && !source.equals(".")) {
                return "";
            }
        }

    }

    // 如果原来的输入框有小数点
    if (oldtext.contains(".")) {
        // For "12.34" the point is at index 2. Editing at dend 5 gives 5 - 2 = 3, which is above
        // PONTINT_LENGTH.
        int index = oldtext.indexOf(".");
        // 如果原来有两个小数位数
        if (dend - index > PONTINT_LENGTH) {
            // Returns the text being replaced, so nothing changes; for "12.3", typing at the end
            // gives 4 - 2 = 2, which passes.
            return dest.subSequence(dstart, dend);
        }
    }
    return null;
}
}
