/*
 * Shows progress dialogs that cannot be cancelled and short or long toasts; both have string and
 * resource-id overloads.
 */
package com.brinera.massagechaircomm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 界面工具：进度框和提示
 */
public class UiUtils {

	/**
	 * 创建并显示一个不可取消的进度框
	 */
	public static ProgressDialog buildProgressDialog(Context context, String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static ProgressDialog buildProgressDialog(Context context, int titleId, int msgId) {
		// A titleId of 0 means no title; msgId must be a real resource.
		return buildProgressDialog(context, titleId == 0 ? null : context.getString(titleId), context.getString(msgId));
	}

	public static void toast(Context context, boolean isShort, String msg) {
		// isShort picks LENGTH_SHORT, otherwise LENGTH_LONG.
		Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static void toast(Context context, boolean isShort, int resId) {
		toast(context, isShort, context.getString(resId));
	}
}
