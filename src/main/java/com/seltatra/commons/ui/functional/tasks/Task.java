/*
 * A single-method callback, called through execute, that takes no arguments and returns nothing.
 */
package com.seltatra.commons.ui.functional.tasks;

public interface Task {
    void execute();
}
