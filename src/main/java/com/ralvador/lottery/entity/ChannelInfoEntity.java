package com.ralvador.lottery.entity;

public class ChannelInfoEntity {
}
