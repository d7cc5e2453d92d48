package com.quavedex.utils;

import java.math.BigDecimal;

/**
 * 数值计算工具类
 */
public class CalculateUtils {

    /**
     * 四舍五入保留scale位小数
     */
    public static double round(double value, int scale) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so round(2.675, 2) gives
        // 2.68.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
