/*
 * Builds ColorStateList objects and derives colors from a base ARGB int: greyer turns a color into
 * opaque grey, lighten scales each channel up, and darker lowers HSV brightness, which csl uses
 * for its pressed color.
 */
package a.zero.antivirus.security.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorStateGenerate {

	/**
	 * 生成ColorStateList
	 * 
	 * @param enable
	 *            正常的颜色
	 * @param active
	 *            点击时的颜色
	 * @param focus
	 *            选中的颜色
	 * @param disable
	 *            无效颜色
	 * @return ColorStateList
	 */
	public static ColorStateList createColorStateList(int enable, int active, int focus, int disable) {
		// Colors line up by index with the state sets below, and ColorStateList uses the first set
		// that matches, so pressed, selected and checked enabled views all get active before focus
		// or enable are tried.
		int colors[] = new int[] { active, active, active, focus, enable, disable };

		// The final empty set matches any state, so a view that is not enabled falls through to it
		// and gets disable.
		int states[][] = new int[][] { { android.R.attr.state_pressed, android.R.attr.state_enabled }, { android.R.attr.state_selected, android.R.attr.state_enabled },
				{ android.R.attr.state_checked, android.R.attr.state_enabled }, { android.R.attr.state_enabled, android.R.attr.state_focused }, { android.R.attr.state_enabled }, {} };

		return new ColorStateList(states, colors);
	}

	/**
	 * @return 点击(pressed)生效的颜色， 正常(没有点击)状态的颜色
	 */
	public static ColorStateList csl(int normal, float darkFactor) {
		int pressed = darker(normal, darkFactor);
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, // 按住 状态
				new int[] {} // 默认状态
		};
		int[] colors = new int[] { pressed,
				normal, };
		return new ColorStateList(states, colors);
	}

	public static int greyer(int color) {
		final int red = (color & 0x00FF0000) >> 16;// 取高两位
		final int green = (color & 0x0000FF00) >> 8;// 取中两位
		final int blue = (color & 0x000000FF) >> 0;// 取低两位

		// This is weighted luminance: pure red 0xFFFF0000 gives 0.299 × 255 ≈ 76.2, which rounds
		// to grey 76.
		float gray = 0.299f * red + 0.587f * green + 0.114f * blue;

		int grey = Math.round(gray);
		return Color.argb(255, grey, grey, grey);
	}

	public static int lighten(int color, double fraction) {
		final int red = Color.red(color);
		final int green = Color.green(color);
		final int blue = Color.blue(color);
		int nRed = (lightenColor(red, fraction));
		int nGreen = (lightenColor(green, fraction));
		int nBlue = (lightenColor(blue, fraction));
		return Color.argb(Color.alpha(color), nRed, nGreen, nBlue);
	}

	/**
	 * Scales a channel by 1 + fraction and caps it at 255: 100 with 0.5 gives 150, and 200 with
	 * 0.5 gives 255.
	 */
	private static int lightenColor(int color1, double fraction) {
		// 如果超过最亮色则使用最亮色
		return (int) Math.min(color1 + color1 * fraction, 255);
	}

	/**
	 * @param color
	 *            由 R.color.xxx 产生的颜色
	 * @param darkFactor
	 *            变暗的程度：0~1， 值越小表示越暗
	 */
	public static int darker(int color, float darkFactor) {
		// An alpha of zero is replaced by a semi-transparent grey, so there is something to
		// darken.
		if ((color >> 24) == 0) {
			color = 0x22808080;
		}

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Only V is scaled, so a darkFactor of 0.5 halves brightness and keeps hue and saturation.
		hsv[2] *= darkFactor;
		return Color.HSVToColor(color >> 24, hsv);

	}
}
