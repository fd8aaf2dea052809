/*
 * Gathers the calculator's string resource ids from the vault commons R class under shorter names,
 * so other code can reach them through one holder. Each field holds the same int as its R
 * counterpart, and nothing here is computed.
 */
package com.seltatra.hider.res;

import com.seltatra.hider.vault.commons.R;

/**
 * String resources of the calculator disguise.
 */
public final class StringIds {

    public static final int errorNan = R.string.calc_error_nan;
    public static final int errorSyntax = R.string.calc_error_syntax;
    public static final int opDiv = R.string.calc_op_div;
    public static final int opMul = R.string.calc_op_mul;
    public static final int opSub = R.string.calc_op_sub;
    public static final int funCos = R.string.calc_fun_cos;
    public static final int funLn = R.string.calc_fun_ln;
    public static final int funLog = R.string.calc_fun_log;
    public static final int funSin = R.string.calc_fun_sin;
    public static final int funTan = R.string.calc_fun_tan;
    public static final int infinity = R.string.calc_infinity;
    public static final int vaultUiCalculator = R.string.vault_ui_calculator;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private StringIds() {
    }
}
