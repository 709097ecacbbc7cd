/*
 * One chart point: x is the date label text, y is the rate value, and y stays 0 until set.
 */
package com.dratatec.dxh.data;

/**
 * 天天赚收益走势图的一个点
 */
public class ChatBean {

	private String x;//日期
	private double y;//利率

	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
}
