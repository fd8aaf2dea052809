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
     * double's 17 significant digits so that binary noise (0.1+0.2) does not show. Plain notation
     * is shortened while at least 5 significant digits remain; values still too long are printed
     * with an exponent ("1.5E20").
     */
    public static String doubleToString(double x, int maxLen, int rounding) {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return Double.toString(x);
        }
        if (x == 0) {
            return "0";
        }
        BigDecimal value = new BigDecimal(x).round(new MathContext(17 - rounding)).stripTrailingZeros();
        // Plain notation while it fits with at least 5 significant digits (or all there are).
        for (int digits = value.precision(); digits >= Math.min(5, value.precision()); digits--) {
            String plain = value.round(new MathContext(digits)).stripTrailingZeros().toPlainString();
            if (plain.length() <= maxLen) {
                return plain;
            }
        }
        for (int digits = value.precision(); digits > 0; digits--) {
            BigDecimal rounded = value.round(new MathContext(digits));
            int exponent = rounded.precision() - rounded.scale() - 1;
            String text = rounded.movePointLeft(exponent).stripTrailingZeros().toPlainString() + "E" + exponent;
            if (text.length() <= maxLen || digits == 1) {
                return text;
            }
        }
        return value.toString();
    }
}
