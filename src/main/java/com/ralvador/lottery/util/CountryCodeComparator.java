/*
 * Orders CountryCodeModel objects by their sort letters. compare casts both arguments, so objects
 * of any other type throw ClassCastException.
 */
package com.ralvador.lottery.util;

import com.ralvador.lottery.model.CountryCodeModel;

import java.util.Comparator;

public class CountryCodeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        CountryCodeModel a = (CountryCodeModel) o1;
        CountryCodeModel b = (CountryCodeModel) o2;
        return compareCountries(a, b);
    }

    /**
     * Equal letters give 0. "#" always sorts first and "@" always sorts last; everything else uses
     * String.compareTo. Example: a "@" and b "A" returns 1, a "A" and b "#" returns 1, and a "#"
     * and b "B" returns -1.
     */
    public int compareCountries(CountryCodeModel a, CountryCodeModel b) {
        if (a.getSortLetters().equals(b.getSortLetters())) {
            return 0;
        }
        if (!a.getSortLetters().equals("@")
                && !b.getSortLetters().equals("#")) {
            if (!a.getSortLetters().equals("#")
                    && !b.getSortLetters().equals("@")) {
                return a.getSortLetters().compareTo(b.getSortLetters());
            } else {
                return -1;
            }
        } else {
            return 1;
        }
    }

}
