package com.ralvador.lottery.entity;

import java.io.Serializable;

public class ChannelInfoEntity implements Serializable {
}
