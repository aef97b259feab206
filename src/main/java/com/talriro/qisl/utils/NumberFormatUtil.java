package com.talriro.qisl.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtil {
    /**
     * @param numdata 需要格式化的值
     * @return String, .xx   --> 0.xx, x.xx has no change
     */
    public static String formatToNumber(double numdata)
    {

        // Uses the default locale, so grouping and the decimal mark follow the device. Trailing
        // zeros are dropped, e.g. 1234.5 → "1,234.5" and 2.0 → "2" in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(numdata);
    }

    /**
     * 格式化至两位小数
     * @param number 需要格式化的值
     * @return   .xx --> 0.xx
     */
    public static String formatToNumber(BigDecimal number)
    {
        // "#.00" drops the leading zero, so 0.5 formats as ".50". Only values strictly between 0
        // and 1 get the "0" prefix, giving "0.50". Zero returns "0.00" directly. number must not be
        // null.
        DecimalFormat df =  new DecimalFormat("#.00");
        if(number.compareTo(BigDecimal.ZERO)==0)
            return "0.00";
        else if (number.compareTo(BigDecimal.ZERO) > 0 && number.compareTo(BigDecimal.ONE)<0)
            return "0" + df.format(number).toString();
        else
            return df.format(number).toString();
    }

    /**
     * 格式化至两位小数
     * @param number 需要格式化的值
     * @return   .xx --> 0.xx
     */
    public static String numFormat(double number)
    {
        // Always two decimals with half-up rounding, e.g. 3.14159 → "3.14". The decimal mark
        // follows the default locale.
        return String.format("%.2f",number);
    }

}
