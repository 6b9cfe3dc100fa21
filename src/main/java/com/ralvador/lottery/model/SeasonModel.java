/*
 * Plain season record holding a display name and its season identifier.
 */
package com.ralvador.lottery.model;

/**
 * 赛季模型
 */

public class SeasonModel {
    public String name;
    public String season_id;
}
