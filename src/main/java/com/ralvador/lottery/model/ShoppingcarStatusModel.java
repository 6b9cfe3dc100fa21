/*
 * A cart status entry that pairs a key with its title and a colour string.
 */
package com.ralvador.lottery.model;

public class ShoppingcarStatusModel{
        public String key;
        public String title;
        public String color;
}
