/*
 * Wraps a single public match_id string with no other behaviour.
 */
package com.ralvador.lottery.entity;

public class CollectMatchItemId {
    public String match_id;
}
