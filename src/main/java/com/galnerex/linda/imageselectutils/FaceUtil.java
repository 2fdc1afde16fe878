/*
 * Builds a map from text markers to drawable ids, found by reflection on R.drawable, and splits
 * the same emojis into pages. getFileText must run first, because getExpressionString and
 * getChatLists only read state it fills. Replacement attaches an ImageSpan sized through
 * WdigetUtil.dip2px, so the underlying text keeps the marker.
 */
package com.galnerex.linda.imageselectutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.galnerex.linda.R;
import com.galnerex.linda.utils.WdigetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情表：帖子文字中的标记"[f001]"…"[f151]"对应图片 R.drawable.f001…f151。
 * 发帖时表情以标记写入文字，显示时再把标记换成图片。
 */
public class FaceUtil {

	/** 表情个数 */
	private static final int FACE_COUNT = 151;
	/** 每页表情数，151个分三页 */
	private static final int PAGE_SIZE = 56;
	/** 表情标记 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[f\\d{3}\\]");
	/** 表情图片显示大小（dp） */
	private static final int FACE_SIZE = 20;

	private static FaceUtil instance;

	/** 标记 -> 图片资源id */
	private Map<String, Integer> faceMap = new HashMap<String, Integer>();
	/** 分页后的表情 */
	private List<List<ChatEmoji>> chatLists = new ArrayList<List<ChatEmoji>>();

	private FaceUtil() {
	}

	public static FaceUtil getInstace() {
		if (instance == null) {
			instance = new FaceUtil();
		}
		return instance;
	}

	/**
	 * 读取表情表，只在第一次调用时读取
	 */
	public void getFileText(Context context) {
		// A non-empty map means an earlier call found at least one drawable, so the lookup is not
		// repeated; a run where every lookup failed leaves the map empty, and the next call
		// retries.
		if (!faceMap.isEmpty()) {
			return;
		}
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		for (int i = 1; i <= FACE_COUNT; i++) {
			String faceName = String.format(Locale.US, "f%03d", i);
			int id;
			try {
				// A missing field is logged and skipped, so that number gets no marker and every
				// later emoji moves up one place in the pages.
				id = R.drawable.class.getField(faceName).getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			ChatEmoji emoji = new ChatEmoji();
			emoji.setId(id);
			emoji.setCharacter("[" + faceName + "]");
			emojis.add(emoji);
			faceMap.put(emoji.getCharacter(), id);
		}
		// With all 151 found and pages of 56, the pages hold 56, 56 and 39 items; each page is
		// copied out of subList so it does not depend on the source list.
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			chatLists.add(new ArrayList<ChatEmoji>(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size()))));
		}
	}

	/**
	 * 分页的表情，getFileText之后才有内容
	 */
	public List<List<ChatEmoji>> getChatLists() {
		return chatLists;
	}

	/**
	 * 把文字中的表情标记换成图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		// Markers that match the pattern but are absent from the map, as before getFileText runs,
		// stay as plain text.
		while (matcher.find()) {
			Integer id = faceMap.get(matcher.group());
			if (id != null) {
				spannableString.setSpan(getImageSpan(context, id), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 一个表情：文字为标记，显示为图片，用于插入输入框
	 */
	public SpannableString addFace(Context context, int id, String character) {
		SpannableString spannableString = new SpannableString(character);
		// The span covers the whole marker, so the stored or sent text still contains the marker
		// while the view shows the picture.
		spannableString.setSpan(getImageSpan(context, id), 0, character.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private ImageSpan getImageSpan(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		int size = WdigetUtil.dip2px(context, FACE_SIZE);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
