/*
 * Holds one page of a paged query: the page number and size it was asked for, the rows on that
 * page, and the row count across all pages.
 */
package com.valvito.rmplatform.dao.support;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：分页结果，data 为当前页数据，totalCount 为总记录数
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageNo;
	private int pageSize;
	private List<T> data;
	private long totalCount;

	public Page(int pageNo, int pageSize, List<T> data, long totalCount) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.data = data;
		this.totalCount = totalCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Returns the same list as getData under a second accessor name, so callers may use either.
	 */
	public List<T> getResult() {
		return data;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
