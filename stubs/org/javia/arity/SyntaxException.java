/*
 * Replacement for arity (org.javia.arity), which Maven Central does not serve: the exception
 * Symbols.eval throws for an expression it cannot read. Not the project's own code.
 */
package org.javia.arity;

public class SyntaxException extends Exception {

    public SyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
