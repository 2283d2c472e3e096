package com.zenverex.courier.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles, so sums of percentages keep no binary rounding noise.
 */
public class Arith {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** v1 minus v2. */
    public static double del(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
