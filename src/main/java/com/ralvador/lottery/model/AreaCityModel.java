/*
 * A city node that has a name and a list of district children.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class AreaCityModel {

    public String name;
    public List<AreaDistrictModel> children;
}
