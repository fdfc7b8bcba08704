/*
 * Supplies a wheel with every integer from min to max inclusive, shown with the format string when
 * one is given and as a plain number otherwise.
 */
package com.syralio.ling.home.adapter;

/**
 * 数字滚轮：min 到 max 的整数，可按格式（如 "%02d"）显示。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The count includes both ends, so min 0 and max 59 give 60 items.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			// An index outside the range returns null instead of throwing.
			return null;
		}
		int value = min + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Uses the digit count of the larger magnitude, plus one when negatives occur. For
		// example, -5 to 12 gives 2 + 1 = 3. Padding added by a format such as %02d is not
		// counted.
		int len = Integer.toString(Math.max(Math.abs(max), Math.abs(min))).length();
		return min < 0 ? len + 1 : len;
	}
}
