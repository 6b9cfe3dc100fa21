/*
 * A district leaf that holds only an id and a name.
 */
package com.ralvador.lottery.model;

public class AreaDistrictModel {

    public String id;
    public String name;
}
