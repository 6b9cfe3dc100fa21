package com.ralvador.lottery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.File;

/**
 * 分享用图片: 截取视图或整个网页, 上下拼接, 存为文件.
 */
public class ImageUtils {


    /** 视图当前大小的截图; 视图还没有大小时为 null. */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        return draw(view, view.getWidth(), view.getHeight(), true);
    }

    /** 整个网页内容 (不只可见部分) 的截图. */
    @SuppressWarnings("deprecation")
    public static Bitmap captureWebView(WebView webView) {
        if (webView == null) {
            return null;
        }
        int height = Math.max((int) (webView.getContentHeight() * webView.getScale()), webView.getHeight());
        return draw(webView, webView.getWidth(), height, false);
    }

    /** visible: 截取当前滚动到的可见部分, 否则从内容顶端画起. */
    private static Bitmap draw(View view, int width, int height, boolean visible) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (visible) {
            canvas.translate(-view.getScrollX(), -view.getScrollY());
        }
        view.draw(canvas);
        return bitmap;
    }

    /** top 在上, bottom 在下拼成一张图; 其中一张为 null 时即为另一张. */
    public static Bitmap mergeBitmap(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null) {
            return top == null ? bottom : top;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return bitmap;
    }

    /** 存为应用目录 share/ 下的 JPEG 文件, 返回路径; 失败时为 null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String dir = new File(CommonUtils.getAppDir(context), "share").getAbsolutePath();
        String name = System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(bitmap, dir, name, 90);
        File file = new File(dir, name);
        return file.length() > 0 ? file.getAbsolutePath() : null;
    }
}
