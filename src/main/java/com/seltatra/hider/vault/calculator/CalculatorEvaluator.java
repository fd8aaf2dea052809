package com.seltatra.hider.vault.calculator;

import com.seltatra.hider.res.StringIds;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

/**
 * Class for evaluating arithmetic calculator input.
 */
public final class CalculatorEvaluator {

  /**
   * The number of digits of precision in the result.
   */
  private static final int precision = 12;

  /**
   * Bounds on the number of digits after the decimal point
   * (scale) in the result.
   */
  private static final int scale = Math.max(5, 0);

  /**
   * arity symbol table that parses and evaluates each expression string.
   */
  private final Symbols symbols = new Symbols();

  private final SymbolTranslator symbolMapper;

  public CalculatorEvaluator(SymbolTranslator symbolMapper) {
    this.symbolMapper = symbolMapper;
  }

  /**
   * Evaluates arithmetic expression.
   *
   * @param input        arithmetic expression to evaluate
   * @param resultCallback callback to notify evaluation result or error
   */
  public final void evaluate(CharSequence input, ResultCallback resultCallback) {
    String s = input.toString();
    // Display symbols such as localized operators and function names are turned back into arity
    // syntax before the trailing-operator and number checks, which only recognise plain
    // characters.
    s = symbolMapper.toEvalSyntax(s);
    // ignore trailing operator characters
    final String operators = "+-/*";
    // Every trailing operator is stripped, so "7+8*-" becomes "7+8" and a lone "-" becomes empty.
    while (s.length() > 0 && operators.indexOf(s.charAt(s.length() - 1)) != -1) {
      s = s.substring(0, s.length() - 1);
    }
    // ignore if just a number
    try {
      // Double.valueOf never returns null; it throws unless the whole string is a number. An empty
      // input or a bare number like "42" reports (null, -1), meaning no result and no error. It
      // also accepts "NaN" and "Infinity".
      if (s.length() == 0 || Double.valueOf(s) != null) {
        resultCallback.onResult(null, -1);
        return;
      }
    } catch (NumberFormatException e) {
      // not a number; must be an expression or an error
    }
    // Evaluate
    try {
      // Operators are present, so the string is handed to arity; a NaN outcome is reported as
      // errorNan instead of being formatted.
      double result = symbols.eval(s);
      if (Double.isNaN(result)) {
        // Is this actually reachable?
        resultCallback.onResult(null, StringIds.errorNan);
      } else {
        // Infinite results are formatted like any other, and toDisplaySyntax then swaps "Infinity"
        // for its display string.
        resultCallback.onResult(
            symbolMapper.toDisplaySyntax(Util.doubleToString(result, precision, scale)), -1);
      }
    } catch (SyntaxException e) {
      // Any parse failure yields a null result with errorSyntax, never an exception to the caller.
      resultCallback.onResult(null, StringIds.errorSyntax);
    }
  }

  /**
   * Evaluates an expression given as a string.
   *
   * @param expressionString input expression to evaluate
   * @param resultCallback       callback to notify evaluation result or error
   */
  private void evaluateInternal(String expressionString, ResultCallback resultCallback) {
    // Same steps as evaluate, taking a String instead of a CharSequence.
    String s = expressionString;
    s = symbolMapper.toEvalSyntax(s);
    // ignore trailing operator characters
    final String operators = "+-/*";
    while (s.length() > 0 && operators.indexOf(s.charAt(s.length() - 1)) != -1) {
      s = s.substring(0, s.length() - 1);
    }
    // Just a number is ignored.
    try {
      if (s.length() == 0 || Double.valueOf(s) != null) {
        resultCallback.onResult(null, -1);
        return;
      }
    } catch (NumberFormatException e) {
      // Not a number; must be an expression
    }
    // Evaluate
    try {
      double result = symbols.eval(s);
      if (Double.isNaN(result)) {
        resultCallback.onResult(null, StringIds.errorNan);
      } else {
        resultCallback.onResult(
            symbolMapper.toDisplaySyntax(Util.doubleToString(result, precision, scale)), -1);
      }
    } catch (SyntaxException e) {
      resultCallback.onResult(null, StringIds.errorSyntax);
    }
  }

  /**
   * Callback to listen for successes and errors from the evaluator.
   */
  public interface ResultCallback {
    /**
     * Notifies the callback with either an evaluation
     * result or an error message, depending whether or not
     * the expression was successfully evaluated.
     *
     * @param result   result of the evaluation, or <code>null</code> if there is none
     * @param errorResourceId resource ID of the error string to display in case of error, or -1
     */
    void onResult(String result, int errorResourceId);
  }
}
