/*
 * Declares an empty class that holds no state and no behaviour.
 */
package com.ralvador.lottery.view;

public class GifLayout {
}
