/*
 * A single action with no arguments and no result, which callers implement and others run through
 * execute.
 */
package com.ralvador.lottery.util;

public interface Callback {
    void execute();
}
