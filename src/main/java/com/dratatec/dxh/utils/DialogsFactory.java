/*
 * Builds the standard progress dialog, a HoloProgressDialog styled with CustomProgressDialog,
 * setting its message only when one is given.
 */
package com.dratatec.dxh.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.dratatec.dxh.R;
import com.dratatec.dxh.view.HoloProgressDialog;

public class DialogsFactory {
	
	public static final int DIALOG_MODE_COMMON = 0xFF01;
	
	public static ProgressDialog createCommonProgressDialog(Context context,String message) {
		ProgressDialog dialog = new HoloProgressDialog(context,R.style.CustomProgressDialog);
		if (message != null) {
			dialog.setMessage(message);
		}
		return dialog;
	}
}
