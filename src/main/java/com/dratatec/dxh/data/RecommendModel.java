/*
 * Groups a recommended-project response: a size and a time value kept as Strings, plus the list of
 * RecommendItemModel entries.
 */
package com.dratatec.dxh.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐项目的业务Model
 * 
 */
public class RecommendModel implements Serializable {
	private String loanSize;
	private String timesTemp;
	private ArrayList<RecommendItemModel> indexloans;

	public String getLoanSize() {
		return loanSize;
	}

	public void setLoanSize(String loanSize) {
		this.loanSize = loanSize;
	}

	public String getTimesTemp() {
		return timesTemp;
	}

	public void setTimesTemp(String timesTemp) {
		this.timesTemp = timesTemp;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this model; the setter likewise
	 * keeps the passed list.
	 */
	public ArrayList<RecommendItemModel> getIndexloans() {
		return indexloans;
	}

	public void setIndexloans(ArrayList<RecommendItemModel> indexloans) {
		this.indexloans = indexloans;
	}

}
