/*
 * A single-method callback, called through perform, that takes no arguments and returns nothing.
 */
package com.seltatra.commons.ui.functional.tasks;

public interface Action {
    void perform();
}
