package com.ralvador.library;

/**
 * 库中控件用到的资源 id.
 */
public class ResourceIds {
    public static class ViewIds {
        public static final int lib_toast_text = R.id.lib_toast_text;
    }
}
