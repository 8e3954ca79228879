/*
 * Solves a straight line through two known points for the x that matches a target y, rounded to an
 * int.
 */
package com.brameria.model.util;

import com.brameria.model.workbench.utils.MathExtend;

public class ComputeTools {

    /**
     * 根据已知两点 推导目标值对应的边界值
     */
    public static int calcBoundaryValue(int x1, float y1, int x2, float y2, double y) {
        //                                              (x2 - x1)
        // x = x1 + (y - y1) * -----------
        //                                              (y2 - y1)

        double k = MathExtend.divide((x2 - x1), (y2 - y1));

        // From the formula above, points (0,0) and (10,5) with y=2.5 give k=2 and x=5; Math.round
        // rounds halves toward positive infinity.
        return (int)Math.round(MathExtend.multiply(k, ( y - y1)) + x1);
    }
}
