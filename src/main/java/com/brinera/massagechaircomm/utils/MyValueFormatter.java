/*
 * Chart formatter that always shows two decimals: 3.456f becomes "3.46" and 2f becomes "2.00".
 */
package com.brinera.massagechaircomm.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 图表数值显示两位小数
 */
public class MyValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat = new DecimalFormat("0.00");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value);
	}
}
