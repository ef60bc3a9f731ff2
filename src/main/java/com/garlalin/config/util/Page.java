/*
 * Paging result fixed at construction and read only through getters; each row is a column-to-value
 * map, and the rows list is stored as passed, not copied.
 */
package com.garlalin.config.util;

import java.util.List;
import java.util.Map;

/**
 * 分页结果：总记录数、当前第几页、每页多少条数据、当前页的数据
 */
public class Page {
	/**
	 * Count of every matching row, not just those in rows.
	 */
	private int totalRows;
	private int pageNo;
	private int pageSize;
	private List<Map<String, Object>> rows;

	public Page(int totalRows, int pageNo, int pageSize, List<Map<String, Object>> rows) {
		this.totalRows = totalRows;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.rows = rows;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Map<String, Object>> getRows() {
		return rows;
	}
}
