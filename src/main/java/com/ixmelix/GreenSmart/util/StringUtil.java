/*
 * Static string helpers for blank checks, numeric and "yes" flag checks, truncation, two-decimal
 * formatting and red highlighting of every keyword occurrence in a TextView.
 */
package com.ixmelix.GreenSmart.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * 判断字符串是否为空
     * @param str 输入的字符串
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().equals(""))
            return true;
        else
            return false;
    }

    public static boolean isNotEmpty(String str) {
        if (str != null && !str.trim().equals(""))
            return true;
        else
            return false;
    }
    //判断字串是否存在且为非负数
    public static boolean isYes(String str) {
        boolean  b=false;
        if (str == null)
            return b;
        else {
            // Integer.valueOf throws NumberFormatException for text such as "abc" or " 5", so only
            // null is handled quietly; "0" gives true.
            int len=Integer.valueOf(str);
            if(len >=0)
                b=true;
            return b;
        }
    }

    public static boolean isSessuce(String str) {
        boolean  b=false;
        if (str == null )
            return b;
        else {
           // Exact, case-sensitive match, so "Yes" gives false.
           if(str.equals("yes")){
               b=true;
           }
            return b;
        }

    }
	//判断消息是否存在消息
    public static boolean ishaveMess(String str) {
        boolean  b=false;
        if (str == null)
            return b;
        else {
            // Unlike isYes, zero counts as false here: "0" gives false and "3" gives true, while
            // non-numeric text throws.
            int len=Integer.valueOf(str);
            if(len >0)
                b=true;
            return b;
        }
    }
 /**
  * 处理数字浮点数格式
  * 
  * @param f
  * @return
  */
    public static String getDecimalFormat(Float f) {
        // The pattern has no required integer digit, so 0.5f formats as ".50" and 12.345f as
        // "12.35"; exactly zero returns "0.0" instead.
        if (f != 0.00) {
            return new DecimalFormat(".00").format(f);
        } else {
            return "0.0";
        }
    }
	
    /**
     * 截取字符串
     * @param s 输入的字符串
     * @param len 要截断的长度
     * @return string
     */
    public static String setText(String s, int len) {
        if (s != null) {
            if (s.length() > len) {
                s=s.substring(0, len);
            }
        } else {
            s = "";
        }
        return s;
    }

    public static Boolean isLong(String s, int len) {
        return s != null ? (s.length() <= len ? true : false) : false;
    }

    /**
     * 截取字符串
     * @param s 输入的字符串
     * @param len 要截断的长度
     * @return string
     */
    public static String setPoint(String s, int len) {
        if (s != null) {
            if (s.length() > len) {
                // The ellipsis is added only when text is cut, so the result can be len + 3
                // characters long.
                s=s.substring(0, len) + "...";
            }
        } else {
            s = "";
        }
        return s;
    }

    public static void setTextColor(String keywords,TextView tv){
        SpannableString spannableString1 = new SpannableString(tv.getText().toString());
        String str = tv.getText().toString();
        int a = 0;
        int b=0;
        ForegroundColorSpan foregroundColorSpan = null;
        // str is the still-unsearched tail and b is its offset in the full text, so b + a maps a
        // hit back to its span position. For "abab" and keyword "b": a=1 colours 1..2 and b
        // becomes 2; next a=1 colours 3..4; then a=-1 ends the loop. An empty keyword skips the
        // loop and leaves the text uncoloured.
        while (a != -1 && keywords.length() > 0) {
            a= str.indexOf(keywords);
            if (a!=-1) {
                //       ForegroundColorSpan(int color) 修改文字的颜色。
                foregroundColorSpan=   new ForegroundColorSpan(Color.RED);
                spannableString1.setSpan(foregroundColorSpan, b + a, b + a
                        +keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str=str.substring(a + keywords.length());
            }
            b += a+keywords.length();
        }
        tv.setText(spannableString1);
    }
}
