package com.dratatec.dxh.adapter;

import android.widget.BaseAdapter;

/**
 * 项目筛选下拉框 (PopWindowProject) 的列表类型；PopWindowProject 未被使用，也不创建它。
 */
public abstract class MyspinnerAdapter extends BaseAdapter {
}
