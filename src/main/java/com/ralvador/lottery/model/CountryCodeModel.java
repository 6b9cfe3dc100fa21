package com.ralvador.lottery.model;

public class CountryCodeModel {
    public String sortLetters;
    public String country;
    public String code;
    public String country_code;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
