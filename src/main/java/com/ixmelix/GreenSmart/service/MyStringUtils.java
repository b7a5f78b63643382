/*
 * Small string helpers that pull the first run of digits out of text, test for null or empty, and
 * read a value from semicolon-separated script-style assignments.
 */
package com.ixmelix.GreenSmart.service;

import android.annotation.SuppressLint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStringUtils {
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // The method returns on the first match, so "ab12cd34" gives "12". Text with no digits
        // gives "".
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    @SuppressLint("NewApi")
    public static boolean isEmpty(String str) {
        boolean flag = false;
        if (null == str || str.isEmpty()) {
            flag = true;
        }
        return flag;
    }

    public static String spitValue(String s, String key) {
        String temp[] = s.split(";");
        for (int i = 0; i < temp.length; i++) {
            String m = temp[i].trim();
            // Each part is trimmed and any leading "var " is dropped, then matched against the key
            // by prefix. For "var a=1; b=2" with key "b", the result is "2", and no match gives
            // "-1". Prefix matching means key "a" also matches "ab=3".
            if (m.startsWith("var ")) {
                m = m.substring(4, m.length());
            }
            if (m.startsWith(key)) {
                String kk = m.substring(m.indexOf("=") + 1);
                return kk;
            }
        }
        return "-1";
    }
}
