package com.ralvador.lottery.entity;

import java.io.Serializable;

public class PendantEntity implements Serializable {
    public boolean status;
    public String icon;
    public String url;
}
