package com.ralvador.lottery.adapter;

/**
 * This interface allows the use of any view pager adapter
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     *
     * @param index item index to get the icon image url.
     *
     * @return url of the image
     */
    public String getIconImageUrls(int index);

    /**
     * Get icon representing the page at {@code index} in the adapter.
     *
     * @param index item index to get the icon.
     *
     * @return image resource id
     */
    int getIconResId(int index);

    /**
     * Get the number of pages in the adapter
     *
     * @return number of pages in the adapter
     */
    int getCount();
}
