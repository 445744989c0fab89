/*
 * Colours every maximal run of digits in the text with R.color.recharge and sets the result on the
 * TextView.
 */
package com.renmelio.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 文字中的数字（金额）换成醒目的颜色
 */
public class ColorUtils {

	public static void changeColor(TextView textView, String text) {
		SpannableString span = new SpannableString(text);
		int color = textView.getResources().getColor(R.color.recharge);
		int i = 0;
		// The scan emits one span per run of digits. For "充值100送20", it colours [2,5) and [6,8). A
		// decimal point ends a run, so "12.5" gets two spans and the point stays uncoloured.
		while (i < text.length()) {
			if (Character.isDigit(text.charAt(i))) {
				int start = i;
				while (i < text.length() && Character.isDigit(text.charAt(i))) {
					i++;
				}
				span.setSpan(new ForegroundColorSpan(color), start, i,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				i++;
			}
		}
		textView.setText(span);
	}
}
