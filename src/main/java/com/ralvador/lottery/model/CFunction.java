package com.ralvador.lottery.model;

public class CFunction {

    public static boolean checkTextMin(String text, int min) {
        return text == null || text.length() < min;
    }

    public static boolean checkTextMax(String text, int max) {
        return text != null && text.length() > max;
    }
}
