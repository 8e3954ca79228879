/*
 * Validates numeric text and converts values with Constants.BloodSugarConvertRatio: unitConver
 * multiplies and rounds to a whole number, while unitConver2mmol divides and rounds to one decimal
 * via MathExtend.
 */
package com.brameria.model.workbench.utils;

import com.brameria.model.contant.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    
   /**判断字符串是否是浮点数*/
    
    public static boolean isFloatPointType(String value) {
        // Only unsigned digits with an optional fraction match: "5" and "5.25" pass, while "-5",
        // ".5" and "5." fail.
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
        Matcher match=pattern.matcher(value);
        return match.matches();
    }
    //值单位转换
    public static String unitConver(Double v){
        return Math.round(v*Constants.BloodSugarConvertRatio)+"";
    }
    //值单位转换
    public static String unitConver(String v){
        return Math.round(Double.parseDouble(v)*Constants.BloodSugarConvertRatio)+"";
    }
    
    //将mg/dl单位转换为mmol
    public static double unitConver2mmol(Double v){
        return MathExtend.round(MathExtend.divide(v,Constants.BloodSugarConvertRatio),1);
    }
    
    //将mg/dl单位转换为mmol
    public static String unitConver2mmol(String v){
        return MathExtend.round(MathExtend.divide(Double.parseDouble(v),Constants.BloodSugarConvertRatio),1)+"";
    }
    
    public static Double simuSaccValueOfMMOL(float value){
        // Zero is returned as 0.0 directly instead of computing (0 + 2.59) / 1.59.
        if (0F == value) {
        	
        	return 0.0;
		}
        return MathExtend.round(MathExtend.divide(value+2.59,1.59),1);
    }
    
    
    public static Double simuSaccValueOfMG(float value){
        return MathExtend.round(MathExtend.divide(value+46.7,28.7),1);
    }
}
