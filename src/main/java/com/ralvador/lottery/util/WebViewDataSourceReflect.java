/*
 * Reads hidden WebView fields by reflection to find the MediaPlayer and the Uri of an HTML5 video,
 * then hands both to a callback. It starts at WebView.mProvider and looks for the video proxy
 * field on WebViewClassic; when that field does not exist, it takes a second route through the
 * video view manager's proxy list. A found player ends in callback(player, uri) and an immediate
 * return, while an exception or a missing video view ends in callback(null, null).
 */
package com.ralvador.lottery.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WebViewDataSourceReflect {

	private static final String TAG = WebViewDataSourceReflect.class.getSimpleName();

	private WebViewDataSourceReflect() {
		// Throwing here stops even reflective instantiation of this static-only class.
		throw new AssertionError();
	}
	
	public static void extractVideoPlayer(WebView webView, WebViewDataSourceReflectCallback callback) {
		// A null WebView returns without calling the callback, unlike the failure path below.
		if (webView == null) {
			return;
		}
		
		try{
			// 通过反射获取最终video信息
			Field field_provider = WebView.class.getDeclaredField("mProvider");
			field_provider.setAccessible(true);
			Object provider = field_provider.get(webView);
			if (provider != null) {
				LogUtil.logDebug(TAG, "get provider successfully " + provider.getClass().getName());
			}
			
			// A missing class throws ClassNotFoundException, which the outer catch turns into the
			// null callback.
			Class<?> clazz = Class.forName("android.webkit.WebViewClassic");
			
			try {
				Field field_videoProxy = clazz.getDeclaredField("mHTML5VideoViewProxy");
				field_videoProxy.setAccessible(true);
				Object videoProxy = field_videoProxy.get(provider);
				if (videoProxy != null) {
					LogUtil.logDebug(TAG, "get video proxy successfully " + videoProxy.getClass().getName());
				}
				
				Class<?> cls_HTML5VideoViewProxy = Class.forName("android.webkit.HTML5VideoViewProxy");
				for (Class<?> subclass : cls_HTML5VideoViewProxy.getDeclaredClasses()) {
					if (subclass.getName().equals("android.webkit.HTML5VideoViewProxy$VideoPlayer")) {
						Field field_videoView = subclass.getDeclaredField("mHTML5VideoView");
						field_videoView.setAccessible(true);
						Object videoView = field_videoView.get(new Object());
						if (videoView != null) {
							LogUtil.logDebug(TAG, "get video view successfully " + videoView.getClass().getName());
							
							Class<?> cls_HTML5VideoView = Class.forName("android.webkit.HTML5VideoView");
							Field field_uri = cls_HTML5VideoView.getDeclaredField("mUri");
							field_uri.setAccessible(true);
							Uri uri = (Uri) field_uri.get(videoView);
							LogUtil.logDebug(TAG, "get video URI successfully " + uri.toString());
							
							Field field_player = cls_HTML5VideoView.getDeclaredField("mPlayer");
							field_player.setAccessible(true);
							MediaPlayer mediaPlayer = (MediaPlayer) field_player.get(videoView);
							if (callback != null) {
								callback.callback(mediaPlayer, uri.toString());
							}
							// Returning here keeps the null callback at the end from also being
							// sent.
							return;
						}
					}
				}
			} catch (NoSuchFieldException ex) {
				Field field_videoViewManager = clazz.getDeclaredField("mHTML5VideoViewManager");
				field_videoViewManager.setAccessible(true);
				Object videoViewManager = field_videoViewManager.get(provider);
				
				Class<?> HTML5VideoViewManager = Class.forName("android.webkit.HTML5VideoViewManager");
				Field field_proxyList = HTML5VideoViewManager.getDeclaredField("mProxyList");
				field_proxyList.setAccessible(true);
				Object proxyList = field_proxyList.get(videoViewManager);
				
				// The list's length is read from ArrayList's private size field instead of calling
				// size().
				Class<?> ArrayList = Class.forName("java.util.ArrayList");
				Field field_size = ArrayList.getDeclaredField("size");
				field_size.setAccessible(true);
				Object size = field_size.get(proxyList);
				LogUtil.logDebug(TAG, "get mProxyList successfully " + size);
				
				// A missing or zero size returns without calling the callback at all.
				if (size == null || !(size instanceof Integer) || (Integer) size < 1) {
					return;
				}
				// Takes the last proxy in the list, e.g. index 2 when size is 3.
				Object videoViewManager1 = ((ArrayList) proxyList).get((Integer) size - 1);
				Class<?> HTML5VideoViewProxy = Class.forName("android.webkit.HTML5VideoViewProxy");
				Field field_videoPlayer = HTML5VideoViewProxy.getDeclaredField("mVideoPlayer");
				field_videoPlayer.setAccessible(true);
				Object videoPlayer = field_videoPlayer.get(videoViewManager1);
				
				Class<?> VideoPlayer = Class.forName("android.webkit.HTML5VideoViewProxy$VideoPlayer");
				Field field_videoView = VideoPlayer.getDeclaredField("mHTML5VideoView");
				field_videoView.setAccessible(true);
				Object videoView = field_videoView.get(videoPlayer);
				
				// A null view skips this block, so control reaches the null callback below.
				if (videoView != null) {
					LogUtil.logDebug(TAG, "get video view successfully " + videoView.getClass().getName());
					
					Class<?> HTML5VideoView = Class.forName("android.webkit.HTML5VideoView");
					Field field_uri = HTML5VideoView.getDeclaredField("mUri");
					field_uri.setAccessible(true);
					Uri uri = (Uri) field_uri.get(videoView);
					Field field_player = HTML5VideoView.getDeclaredField("mPlayer");
					field_player.setAccessible(true);
					MediaPlayer mediaPlayer = (MediaPlayer) field_player.get(videoView);
					
					if (callback != null) {
						callback.callback(mediaPlayer, uri.toString());
					}
					LogUtil.logDebug(TAG, "get video URI successfully " + uri.toString());
					return;
				}
				
			}

		}catch(Exception ex){
			// reflection failed; fall through to the empty callback
		}

		// Reached after an exception, or when neither route found a video view.
		if (callback != null) {
			callback.callback(null, null);
		}
	}
	
	public interface WebViewDataSourceReflectCallback {
		void callback(MediaPlayer mp, String url);
	}
	
}
