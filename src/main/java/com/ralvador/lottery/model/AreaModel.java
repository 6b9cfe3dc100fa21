/*
 * A top-level area node that has a name and a list of city children.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class AreaModel  {

    public String name;
    public List<AreaCityModel> children;
}
