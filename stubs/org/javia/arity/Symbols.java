/*
 * Replacement for arity (org.javia.arity), which Maven Central does not serve: evaluates an
 * arithmetic expression in arity's syntax by handing it to exp4j. As in arity, division by zero
 * gives an infinity (or NaN for 0/0) rather than an error, "ln" is the natural and "log" the
 * base-10 logarithm, "Infinity" is a number, and trigonometry works in radians. Not the project's own code.
 */
package org.javia.arity;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class Symbols {

    private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    private static final Function LN = new Function("ln", 1) {
        @Override
        public double apply(double... args) {
            return Math.log(args[0]);
        }
    };

    private static final Function LOG = new Function("log", 1) {
        @Override
        public double apply(double... args) {
            return Math.log10(args[0]);
        }
    };

    /**
     * Returns the value of the expression; throws SyntaxException when it is not well formed.
     */
    public double eval(String expression) throws SyntaxException {
        try {
            return new ExpressionBuilder(expression).operator(DIVIDE).functions(LN, LOG).variable("Infinity")
                    .build().setVariable("Infinity", Double.POSITIVE_INFINITY).evaluate();
        } catch (RuntimeException e) {
            throw new SyntaxException(expression, e);
        }
    }
}
