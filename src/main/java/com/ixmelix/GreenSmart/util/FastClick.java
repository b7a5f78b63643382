/*
 * Debounces clicks by keeping, per id, the last time it was seen, in a static map guarded by
 * synchronizing on that map. check reports a click as too fast when the previous click for the
 * same id came less than the interval before. Every call records the new time, fast or not.
 * Entries leave the map only through removeClick.
 */
package com.ixmelix.GreenSmart.util;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 重复点击 避免
 */
public final class FastClick {

    /**
     * Default interval in milliseconds for the int overload.
     */
    private static final int MinTime = 500;
    private static final Map<String, Long> ClickMap = new HashMap<>();

    /**
     * Uses the resource id as the string key, with the 500 ms default.
     */
    public static boolean check(int RId) {
        return check(String.valueOf(RId), MinTime);
    }

    /**
     * 是否快速点击
     *
     * @param id      要检测的id
     * @param minTime 间隔时间：不大于200时按300毫秒计算
     * @return true=快速点击(时间太近)  false=正常点击
     */
    public static boolean check(String id, int minTime) {
        // A null or empty id always counts as a fast click.
        if (id == null || id.length() <= 0) {
            return true;
        }
        // Intervals of 200 ms or less become 300 ms. For example, check(id, 100) uses 300.
        if (minTime <= 200) {
            minTime = 300;
        }
        synchronized (ClickMap) {
            Long olgTime = ClickMap.get(id);
            // The time is refreshed even on a fast click. So with a 500 ms window, tapping every
            // 400 ms stays blocked after the first tap.
            if (olgTime != null && System.currentTimeMillis() - olgTime < minTime) {
                ClickMap.put(id, System.currentTimeMillis());
                return true;
            } else {
                ClickMap.put(id, System.currentTimeMillis());
                return false;
            }
        }
    }


    /**
     * 移除一个id的计时
     *
     * @param id 要移除的id
     */
    public static void removeClick(String id) {
        synchronized (ClickMap) {
            ClickMap.remove(id);
        }
    }

    /**
     * 记录一个id的点击时间
     *
     * @param id id
     * @return true=该id之前已有记录
     */
    public static boolean waitClick(String id) {
        synchronized (ClickMap) {
            Long olgTime = ClickMap.put(id, System.currentTimeMillis());
            return olgTime != null;
        }
    }
}
