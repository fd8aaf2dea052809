/*
 * Replacement for arity (org.javia.arity), which Maven Central does not serve: arity's way of
 * printing a double for a calculator display. Not the project's own code.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util {

    /**
     * Prints x in at most maxLen characters, first dropping the last {@code rounding} of a
     * double's 17 significant digits so that binary noise (0.1+0.2) does not show. Values too long
     * for plain notation are printed with an exponent ("1.5E20").
     */
    public static String doubleToString(double x, int maxLen, int rounding) {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return Double.toString(x);
        }
        if (x == 0) {
            return "0";
        }
        BigDecimal value = new BigDecimal(x).round(new MathContext(17 - rounding)).stripTrailingZeros();
        String plain = value.toPlainString();
        if (plain.length() <= maxLen) {
            return plain;
        }
        int exponent = value.precision() - value.scale() - 1;
        String suffix = "E" + exponent;
        for (int digits = value.precision(); digits > 0; digits--) {
            BigDecimal mantissa = value.movePointLeft(exponent).round(new MathContext(digits)).stripTrailingZeros();
            String text = mantissa.toPlainString() + suffix;
            if (text.length() <= maxLen || digits == 1) {
                return text;
            }
        }
        return plain;
    }
}
