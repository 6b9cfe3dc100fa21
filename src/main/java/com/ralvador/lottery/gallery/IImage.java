package com.ralvador.lottery.gallery;

/** One image of an {@link IImageList}. */
public interface IImage {
}
