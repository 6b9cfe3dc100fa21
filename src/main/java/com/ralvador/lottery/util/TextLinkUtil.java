package com.ralvador.lottery.util;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.view.TextViewFixTouchConsume.LocalLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkUtil {
	/**
	 * Placeholder link: a click only re-installs LocalLinkMovementMethod on the widget, which must
	 * be a TextView. It draws with the default link style except for the underline.
	 */
	static class ResetLinkSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			((TextView) widget).setMovementMethod(LocalLinkMovementMethod
					.getInstance());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

	}

	/**
	 * Re-spans every URLSpan range as a ResetLinkSpan on a span-free copy, so links lose their URL
	 * and HTML styling is dropped; tapping one opens nothing. Null or empty input leaves the view
	 * unchanged.
	 */
	public static void setTextWithLinks(TextView tipInfoText, String aboutMe) {
		if (!TextUtils.isEmpty(aboutMe)) {
			tipInfoText.setText(Html.fromHtml(toSingleBreakHtml(aboutMe)));
			tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
			CharSequence text = tipInfoText.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tipInfoText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans(); // should clear old spans
				for (URLSpan url : urls) {
					style.setSpan(new ResetLinkSpan(), sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				BaseApplication.setEmojiText(tipInfoText, style);
			}
		}
	}

	public static void setLinkedText(Context context,
			TextView tipInfoText, String aboutMe) {
		if (!TextUtils.isEmpty(aboutMe)) {
			tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(aboutMe)));
			tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
			CharSequence text = tipInfoText.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Linkify.addLinks(tipInfoText, Pattern.compile(
						"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
						Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

				Spannable sp = (Spannable) tipInfoText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans(); // should clear old spans
				for (URLSpan url : urls) {
					style.setSpan(new UrlClickSpan(context,
							new SchemeLinkListener(), url.getURL()), sp
							.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				BaseApplication.setEmojiText(tipInfoText, style);
			}
		}
	}

	/**
	 * Routes a tapped link. http and https URLs open WebActivity with the URL under the "url"
	 * extra, started from the span's context. Any other scheme goes to SchemeRouter.buildIntent
	 * with the widget's context, and an activity is started only when an intent comes back. Null
	 * or empty URLs do nothing.
	 */
	public static class SchemeLinkListener implements UrlClickSpan.UrlClickListener {

		@Override
		public void onLinkClick(Context context, View widget, String url) {
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				} else {
					Intent intent = SchemeRouter.buildIntent(widget.getContext(), url, "", true);
					if (intent != null) {
						widget.getContext().startActivity(intent);
					}
				}
			}
		}

	}

	/**
	 * Sends every non-null URL, whatever its scheme, to WebActivity; an empty string is passed on
	 * as well.
	 */
	public static class WebLinkListener implements UrlClickSpan.UrlClickListener {

		@Override
		public void onLinkClick(Context context, View widget, String url) {
			if (url != null) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}

	}

	// 将 ralvador:/// 链接换成 xiaohongdan:///，并保留原有的样式
	public static void setLinkedTextWithScheme(Context context,
												  TextView tipInfoText, String aboutMe) {
		if (!TextUtils.isEmpty(aboutMe)) {

			// Every occurrence of the old scheme prefix is rewritten before rendering, so HTML
			// anchors using it reach SchemeLinkListener with the rewritten prefix.
			String moudConversionAboutMe;
			if (aboutMe.contains("ralvador:///")) {
				moudConversionAboutMe = aboutMe.replace("ralvador:///", "xiaohongdan:///");
			} else {
				moudConversionAboutMe = aboutMe;
			}

			tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(moudConversionAboutMe)));
			tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
			CharSequence text = tipInfoText.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Linkify.addLinks(tipInfoText, Pattern.compile(
						"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
						Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

				Spannable sp = (Spannable) tipInfoText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// The copy keeps its spans here, so HTML styling and the original URLSpans remain
				// beside the new UrlClickSpans. The text is set directly and then once more
				// through setEmojiText.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				for (URLSpan url : urls) {
					style.setSpan(new UrlClickSpan(context,
							new SchemeLinkListener(), url.getURL()), sp
							.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tipInfoText.setText(style);
				BaseApplication.setEmojiText(tipInfoText, style);
			}
		}
	}

	/**
	 * No mention Linkify runs, so only anchors already present in the HTML become links. Each
	 * opens WebActivity through WebLinkListener, and the result is applied with plain setText
	 * rather than setEmojiText.
	 */
	public static void setWebLinkedText(Context context,
			TextView tipInfoText, String aboutMe) {
		if (!TextUtils.isEmpty(aboutMe)) {
			tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(aboutMe)));
			tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
			CharSequence text = tipInfoText.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tipInfoText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans(); // should clear old spans
				for (URLSpan url : urls) {
					style.setSpan(new UrlClickSpan(context,
							new WebLinkListener(), url.getURL()), sp
							.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tipInfoText.setText(style);
			}
		}
	}

	
	/**
	 * Turns every CR or LF, and any existing <br>, into a separator, drops empty pieces and
	 * rejoins the rest with two <br> tags. For example, "a\r\nb" and "a\n\n\nb" both give
	 * "a<br><br>b". Null, empty or whitespace-only text gives "", and any exception returns the
	 * input unchanged.
	 */
	public static String toDoubleBreakHtml(String text) {
		try {
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
				return "";
			}
			String replaced = text.replaceAll("\r", "<br>").replaceAll("\n", "<br>");
			String[] split = replaced.split("<br>");
			// Text with no break, or only leading or trailing breaks, comes back exactly as given,
			// unconverted. With two or more pieces, split has already dropped trailing empties, so
			// the list below always ends with a non-empty piece.
			if (split.length < 2) {
				return text;
			}
			List<String> list = new ArrayList<String>(split.length);
			for (String s : split) {
				if (!s.isEmpty()) {
					list.add(s);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0, p = list.size() - 1; i < p; i++) {
				sb.append(list.get(i) + "<br>" + "<br>");
			}
			return sb.append(list.get(list.size() - 1)).toString();
		} catch (Exception e) {
			return text;
		}
	}

	public static String toSingleBreakHtml(String text) {
		try {
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
				return "";
			}
			String replaced = text.replaceAll("\r", "<br>").replaceAll("\n", "<br>");
			String[] split = replaced.split("<br>");
			if (split.length < 2) {
				return text;
			}
			List<String> list = new ArrayList<String>(split.length);
			for (String s : split) {
				if (!s.isEmpty()) {
					list.add(s);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0, p = list.size() - 1; i < p; i++) {
				sb.append(list.get(i) + "<br>");
			}
			return sb.append(list.get(list.size() - 1)).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * @param end
	 *            the place the ellipsize html string truncated.
	 * @param moreFlag
	 *            1 for show more, 0 for hide more
	 */
	public static void setEllipsizedText(Context context,
			TextView tipInfoText, String aboutMe, int end,
			ClickableSpan span, int moreFlag) {
		// Builds the display string before HTML rendering. When aboutMe is longer than end,
		// counted in raw characters, moreFlag 0 keeps the first end characters plus "..." and the
		// open hint; any other moreFlag keeps the whole text plus the close hint. For example, 120
		// characters with end 100 and moreFlag 0 shows 100 characters + "..." + hint. Texts of at
		// most end characters get neither a hint nor the caller's span.
		if (TextUtils.isEmpty(aboutMe)) {
			return;
		}
		
		String hint = "";
		StringBuffer textToDisplay = new StringBuffer();
		if (aboutMe.length() > end) {
			if (moreFlag == 0) {
				hint = context.getString(R.string.open);
				textToDisplay.append(aboutMe.substring(0, end));
				textToDisplay.append("...");
			} else {
				hint = context.getString(R.string.close);
				textToDisplay.append(aboutMe);
			}
			textToDisplay.append(hint);
		} else {
			textToDisplay.append(aboutMe);
		}
		

		int hintLength = hint.length();

		tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(textToDisplay.toString())));
		tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
		CharSequence text = tipInfoText.getText();
		if (text instanceof Spannable) {
			int length = text.length();
			Linkify.addLinks(tipInfoText, Pattern.compile(
					"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
					Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

			Spannable sp = (Spannable) tipInfoText.getText();
			URLSpan[] urls = sp.getSpans(0, length, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans(); // should clear old spans
			for (URLSpan url : urls) {
				style.setSpan(new UrlClickSpan(context,
						new SchemeLinkListener(), url.getURL()), sp
						.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			if (aboutMe.length() > end) {
				// The caller's span covers the last hint-length characters of the rendered text,
				// so this relies on the hint remaining the final characters after Html.fromHtml.
				// start is clamped at 0 for the click span.
				int start = sp.length();
				start = start - hintLength;
				int endIndex = sp.length();
				style.setSpan(span, start < 0 ? 0 : start, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// 删除下划线
				style.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						super.updateDrawState(tp);
						tp.setUnderlineText(false);
					}
				}, start, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			BaseApplication.setEmojiText(tipInfoText, style);
		}
	}

	public static void setEllipsizedTextWithSuffix(Context context,
			TextView tipInfoText, String aboutMe, int end,
			ClickableSpan span, int moreFlag, String suffix, ClickableSpan suffixSpan) {
		// Only null aborts, so an empty text still shows the suffix. The suffix always follows the
		// body and comes before the hint when there is one.
		if (aboutMe == null) {
			return;
		}
		
		String hint = "";
		StringBuffer textToDisplay = new StringBuffer();
		if (aboutMe.length() > end) {
			if (moreFlag == 0) {
				hint = context.getString(R.string.open);
				textToDisplay.append(aboutMe.substring(0, end));
				textToDisplay.append("...");
				textToDisplay.append(suffix);
			} else {
				hint = context.getString(R.string.close);
				textToDisplay.append(aboutMe);
				textToDisplay.append(suffix);
			}
			textToDisplay.append(hint);
		} else {
			textToDisplay.append(aboutMe);
			textToDisplay.append(suffix);
		}
		

		int hintLength = hint.length();

		tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(textToDisplay.toString())));
		tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
		CharSequence text = tipInfoText.getText();
		if (text instanceof Spannable) {
			int length = text.length();
			Linkify.addLinks(tipInfoText, Pattern.compile(
					"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
					Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

			Spannable sp = (Spannable) tipInfoText.getText();
			URLSpan[] urls = sp.getSpans(0, length, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans(); // should clear old spans
			for (URLSpan url : urls) {
				style.setSpan(new UrlClickSpan(context,
						new SchemeLinkListener(), url.getURL()), sp
						.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			if (aboutMe.length() > end) {
				int length1 = sp.length();
				int start = length1 - hintLength;
				// In the truncated case the suffix sits just before the hint; with moreFlag 0 its
				// range also reaches back over the three "..." characters. For example, with
				// rendered length 110, hint length 2 and suffix length 5, start is 108. The suffix
				// span is then 100..108 with "..." or 103..108 without, and the hint span is
				// 108..110.
				int idx = start - suffix.length();
				if(moreFlag == 0){
					idx = start - suffix.length() - 3;
				}
				int endIndex = sp.length();
				style.setSpan(suffixSpan, idx, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(span, start, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// 删除下划线
				style.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						super.updateDrawState(tp);
						tp.setUnderlineText(false);
					}
				}, start, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
			}else{
				// Without truncation there is no hint, so the suffix is simply the last
				// suffix.length() characters. It gets both the suffix span and the underline-off
				// span.
				int endIndex = sp.length();
				int start = endIndex - suffix.length();
				style.setSpan(suffixSpan, start, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						super.updateDrawState(tp);
						tp.setUnderlineText(false);
					}
				}, start, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			BaseApplication.setEmojiText(tipInfoText, style);
		}
	}
	
	public static void setEllipsizedTextWithSpans(Context context,
			TextView tipInfoText, String aboutMe, int end,
			ClickableSpan span, int moreFlag, String[] suffix, ClickableSpan[] suffixSpan) {
		if (aboutMe == null) {
			return;
		}
		
		String hint = "";
		StringBuffer textToDisplay = new StringBuffer();
		// Total length of all suffixes, used below to find where the first suffix starts, counted
		// from the end.
		int len = 0;
		if (aboutMe.length() > end) {
			if (moreFlag == 0) {
				hint = context.getString(R.string.open);
				textToDisplay.append(aboutMe.substring(0, end));
				textToDisplay.append("...");
				for ( int i = 0; i < suffix.length; i++){
					textToDisplay.append(suffix[i]);
					len += suffix[i].length();
				}
			} else {
				hint = context.getString(R.string.close);
				textToDisplay.append(aboutMe);
				for ( int i = 0; i < suffix.length; i++){
					textToDisplay.append(suffix[i]);
					len += suffix[i].length();
				}
			}
			textToDisplay.append(hint);
		} else {
			textToDisplay.append(aboutMe);
			for ( int i = 0; i < suffix.length; i++){
				textToDisplay.append(suffix[i]);
				len += suffix[i].length();
			}
		}
		

		int hintLength = hint.length();

		tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(textToDisplay.toString())));
		tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
		CharSequence text = tipInfoText.getText();
		if (text instanceof Spannable) {
			int length = text.length();
			Linkify.addLinks(tipInfoText, Pattern.compile(
					"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
					Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

			Spannable sp = (Spannable) tipInfoText.getText();
			URLSpan[] urls = sp.getSpans(0, length, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans(); // should clear old spans
			for (URLSpan url : urls) {
				style.setSpan(new UrlClickSpan(context,
						new SchemeLinkListener(), url.getURL()), sp
						.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// start marks the beginning of the suffix block when nothing is truncated and the
			// beginning of the hint when it is. The underline-off span below runs from start to
			// the end, so it covers all suffixes in the first case and only the hint in the
			// second.
			int length1 = sp.length();
			int start = length1 - len;
			if (aboutMe.length() > end) {
				start = length1 - hintLength;
			}
			// Suffix i starts at the block start plus the lengths of suffixes 0..i-1. For example,
			// suffixes "ab" and "cde" (len 5) in a 20-character rendering without a hint get spans
			// 15..17 and 17..20. Truncated with a 2-character hint in 22 characters, start is 20,
			// the block again begins at 15, and the hint is 20..22. suffixSpan needs at least as
			// many entries as suffix.
			for (int i = 0; i < suffix.length; i++){
				int sStart = aboutMe.length() > end ? start - len : start;
				for(int j = 0; j < i; j++){
					sStart += suffix[j].length();
				}
				int sEnd = sStart+suffix[i].length();
				style.setSpan(suffixSpan[i], sStart, sEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			if (aboutMe.length() > end) {
				style.setSpan(span, start, length1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// 删除下划线
			style.setSpan(new UnderlineSpan() {
				public void updateDrawState(TextPaint tp) {
					super.updateDrawState(tp);
					tp.setUnderlineText(false);
				}
			}, start, length1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			BaseApplication.setEmojiText(tipInfoText, style);
		}
	}

	public static void setEllipsizedTextWithMentions(Context context,
			TextView tipInfoText, String aboutMe, int end, ClickableSpan span,
			int moreFlag, String mentions) {
		if (TextUtils.isEmpty(aboutMe)) {
			return;
		}

		// With moreFlag 0, mentions is inserted between the cut text and "...", so it stays
		// visible while collapsed. The expanded form shows aboutMe alone, without mentions, plus
		// the close hint.
		String hint = "";
		StringBuffer textToDisplay = new StringBuffer();
		if (aboutMe.length() > end && end > 0) {//先判断end，在不break的情况下全部显示出来
			if (moreFlag == 0) {
				hint = context.getString(R.string.open);
				textToDisplay.append(aboutMe.substring(0, end)).append(mentions);
				textToDisplay.append("...");
			} else {
				hint = context.getString(R.string.close);
				textToDisplay.append(aboutMe);
			}
			textToDisplay.append(hint);
		} else {
			textToDisplay.append(aboutMe);
		}

		int hintLength = hint.length();

		tipInfoText.setText(Html.fromHtml(toDoubleBreakHtml(textToDisplay.toString())));
		tipInfoText.setMovementMethod(LocalLinkMovementMethod.getInstance());
        CharSequence text = tipInfoText.getText();
		
		// textEnd keeps the caller's cut position because end may be overwritten below. When end >
		// 0, the scan finds the 11th match of the "@" pattern built by CommonUtils and sets end to
		// one before it. After this, end is used only in the end > 0 test that limits clickable
		// links.
		int textEnd = end;
		if(end > 0) {
		    List<String> keys = new ArrayList<String>();
		    keys.add("@");
		    Pattern atUserPattern = CommonUtils.compilePattern(keys);
		    Matcher matcher = atUserPattern.matcher(text);
		    int count = 0;
		    while(matcher.find()){
		        if(++count == 11){
		            end = matcher.start() - 1;
		            break;
		        }
		    }
		}
		
		if (text instanceof Spannable) {
			int length = text.length();
			Linkify.addLinks(tipInfoText, Pattern.compile(
					"@([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9]|[-,_]){1,16}",
					Pattern.CASE_INSENSITIVE), "xiaohongdan:///user/");

			Spannable sp = (Spannable) tipInfoText.getText();
			URLSpan[] urls = sp.getSpans(0, length, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans(); // should clear old spans
			// When end is still positive, moreFlag is 0 and there are more than ten URLSpans, only
			// the first ten returned by getSpans become clickable. Otherwise all of them do.
			int allowMentionEnd = urls.length;
			if(end > 0 && moreFlag == 0 && urls.length > 10) {
				allowMentionEnd = 10;  //最多显示10个@用户
			}
			for (int i = 0; i < allowMentionEnd; i++) {
				style.setSpan(new UrlClickSpan(context,
						new SchemeLinkListener(), urls[i].getURL()), sp
						.getSpanStart(urls[i]), sp.getSpanEnd(urls[i]),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// Uses the saved textEnd, so the mention scan cannot change whether a hint is styled.
			// The grey span starts at textEnd, the raw offset where mentions was appended.
			if (aboutMe.length() > textEnd && textEnd > 0) {
				int start = sp.length();
				start = start - hintLength;
				int endIndex = sp.length();
				style.setSpan(span, start, endIndex,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// 删除下划线
				style.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						super.updateDrawState(tp);
						tp.setUnderlineText(false);
					}
				}, start, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// 将附加文本显示为灰色
				if (moreFlag == 0) {
					style.setSpan(new CharacterStyle() {
						@Override
						public void updateDrawState(TextPaint tp) {
							tp.setColor(0xff999999);
						}
					}, textEnd, textEnd + mentions.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			BaseApplication.setEmojiText(tipInfoText, style);
		}
	}

}
