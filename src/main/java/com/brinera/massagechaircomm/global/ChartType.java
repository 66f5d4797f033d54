/*
 * String keys that name the kinds of chart. Each value is different from the others, so a key can
 * be matched by equals.
 */
package com.brinera.massagechaircomm.global;

public class ChartType {
	// 历史总收入折线图、  单个保健用户单台
	public static final String CHART_TIEM                 = "chart_time";
	public static final String CHART_DEVICE_TOTAL         = "chart_total";
	public static final String CHART_SINGLE_DEVICE        = "chart_single";
	// 地区月平均收入
	public static final String CHART_AREA = "chart_area";
	public static final String CHART_AVG =  "chart_avg";
}
