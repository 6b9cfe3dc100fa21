/*
 * Holds a response code and one page of lottery recommendations, together with a total count and a
 * next string.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class BaseLotteryRecommendModel {

    public int code;
    public DataEntityX data;


    public static class DataEntityX {

        public int total;
        public String next;
        public List<LotteryRecommendModel> data;
    }
}
