/*
 * Shows a list of plain strings, one per row, in the platform's built-in single-text row layout;
 * ArrayAdapter supplies recycling and filtering.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 项目筛选下拉框 (PopWindowProject) 的列表: 每行一个项目类别的名字。
 */
public class MyspinnerAdapter extends ArrayAdapter<String> {

	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
