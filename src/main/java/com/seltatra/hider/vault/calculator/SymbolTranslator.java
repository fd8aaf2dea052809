/*
 * Converts between the token syntax the evaluator parses and the symbols shown to the user, using
 * one table filled from string resources. toEvalSyntax replaces each display string with its
 * token, and toDisplaySyntax does the reverse. CalculatorEvaluator calls toEvalSyntax before
 * parsing and toDisplaySyntax on the formatted result.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;

import com.seltatra.hider.res.StringIds;

import java.util.HashMap;
import java.util.Map;

final public class SymbolTranslator {

  /**
   * Keys are evaluator tokens and values are display strings. Digits and "." map to themselves, so
   * replacing them changes nothing, and "+" has no entry, so it passes through unchanged.
   */
  private final Map<String, String> symbolTable = new HashMap<String, String>();

  public SymbolTranslator(Context context) {
    symbolTable.put(".", String.valueOf('.'));
    for (int i = 0; i <= 9; i++) {
      symbolTable.put(Integer.toString(i), String.valueOf((char) (i + '0')));
    }
    symbolTable.put("/", context.getString(StringIds.opDiv));
    symbolTable.put("*", context.getString(StringIds.opMul));
    symbolTable.put("-", context.getString(StringIds.opSub));
    symbolTable.put("cos", context.getString(StringIds.funCos));
    symbolTable.put("ln", context.getString(StringIds.funLn));
    symbolTable.put("log", context.getString(StringIds.funLog));
    symbolTable.put("sin", context.getString(StringIds.funSin));
    symbolTable.put("tan", context.getString(StringIds.funTan));
    symbolTable.put("Infinity", context.getString(StringIds.infinity));
  }

  public final String toEvalSyntax(String displaySyntax) {
    // HashMap gives no fixed iteration order, and each replace works on the output of the one
    // before it.
    for (Map.Entry<String, String> entry : symbolTable.entrySet()) {
      displaySyntax = displaySyntax.replace(entry.getValue(), entry.getKey());
    }
    return displaySyntax;
  }

  public final String toDisplaySyntax(String evalSyntax) {
    for (Map.Entry<String, String> entry : symbolTable.entrySet()) {
      evalSyntax = evalSyntax.replace(entry.getKey(), entry.getValue());
    }
    return evalSyntax;
  }

}
