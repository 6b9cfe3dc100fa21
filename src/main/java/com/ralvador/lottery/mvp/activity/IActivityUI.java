package com.ralvador.lottery.mvp.activity;

/** The screen side of an activity's MVP pair. */
public interface IActivityUI {
}
