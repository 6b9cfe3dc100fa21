package com.ralvador.lottery.model;

public class AppInfo {
}
