/*
 * Turns measurement periods into labels and codes. getTypeOfMeals maps codes "1" to "7" to seven
 * period names. getTypeOfMealsByTime and getCodeOfMealsByTime split a 0–23 hour into the same
 * seven periods, as a label or a Constants value. getTypeOfDeitByTime maps the hour to a meal name
 * instead. The methods share no state.
 */
package com.brameria.model.workbench.utils;

import com.brameria.model.contant.Constants;

public class Code2Str {

    // 根据测量时段编码获取时段名称
    public static String getTypeOfMeals(String convertCode) {
        // Any code outside "1" to "7", including null, gives an empty string; equals is called on
        // the literal, so a null code does not throw.
        String convertStr = "";
        if ("1".equals(convertCode)) {
            convertStr = "空腹";
        } else if ("2".equals(convertCode)) {
            convertStr = "早餐后";
        } else if ("3".equals(convertCode)) {
            convertStr = "午餐前";
        } else if ("4".equals(convertCode)) {
            convertStr = "午餐后";
        } else if ("5".equals(convertCode)) {
            convertStr = "晚餐前";
        } else if ("6".equals(convertCode)) {
            convertStr = "晚餐后";
        } else if ("7".equals(convertCode)) {
            convertStr = "睡前";
        }
        return convertStr;
    }

    public static String getTypeOfMealsByTime(int hour) {
        String type = "";
        // Ranges are half-open: hour 10 falls in 10 <= hour < 13 and gives 午餐前, while an hour
        // below 0 or above 23 returns an empty string.
        if (0 <= hour && hour < 7) {
            type = "空腹";
        } else if (7 <= hour && hour < 10) {
            type = "早餐后";
        } else if (10 <= hour && hour < 13) {
            type = "午餐前";
        } else if (13 <= hour && hour < 15) {
            type = "午餐后";
        } else if (15 <= hour && hour < 18) {
            type = "晚餐前";
        } else if (18 <= hour && hour < 21) {
            type = "晚餐后";
        } else if (21 <= hour && hour < 24) {
            type = "睡前";
        }
        return type;
    }

    public static String getTypeOfDeitByTime(int hour) {
        String type = "";
        // Hours 0 through 12 all map to 早餐 across the first two branches.
        if (0 <= hour && hour < 7) {
            type = "早餐";
        } else if (7 <= hour && hour < 13) {
            type = "早餐";
        } else if (13 <= hour && hour < 18) {
            type = "午餐";
        } else if (18 <= hour && hour < 21) {
            type = "晚餐";
        } else if (21 <= hour && hour < 24) {
            type = "宵夜";
        }
        return type;
    }

    public static int getCodeOfMealsByTime(int hour) {
        // Because of this default, an hour outside 0–23 yields Constants.limosis, the same as the
        // first band, rather than an empty value.
        int type = Constants.limosis;
        if (0 <= hour && hour < 7) {
            type = Constants.limosis;
        } else if (7 <= hour && hour < 10) {
            type = Constants.breakfastAfter;
        } else if (10 <= hour && hour < 13) {
            type = Constants.lunchBefore;
        } else if (13 <= hour && hour < 15) {
            type = Constants.lunchAfter;
        } else if (15 <= hour && hour < 18) {
            type = Constants.supperBefore;
        } else if (18 <= hour && hour < 21) {
            type = Constants.supperAfter;
        } else if (21 <= hour && hour < 24) {
            type = Constants.sleepBefore;
        }
        return type;
    }

}
