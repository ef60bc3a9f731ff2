/*
 * Holds the JdbcTemplate shared by the services and builds paged results from any SQL. It first
 * counts rows over the query wrapped as a subquery, then fetches one page with a limit clause.
 */
package com.garlalin.config.service;

import com.garlalin.config.util.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class BaseService {
	protected JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * No template is created in this class, so this must be called before any query runs.
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * 获取分页数据
	 * @param sql 分页sql
	 * @param args 参数
	 * @param pageNo 当前第几页
	 * @param pageSize 每页多少条数据
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Page findByPage(String sql,List args,int pageNo,int pageSize){
		// 设置默认值：pageSize默认为10；pageNo默认为1
        if (pageSize == 0) {
            pageSize = 10;
        }
        if (pageNo == 0) {
            pageNo = 1;
        }
        // 查询总记录数
        String countSql = "select count(1) as count from ("+sql+") t";
        // The count runs before the offset and size are appended, so it binds only the caller's
        // args; args must therefore be mutable, and it gains two entries.
        Map<String,Object> map = jdbcTemplate.queryForMap(countSql, args.toArray(new Object[0]));
        int totalRows = Integer.valueOf(map.get("count").toString());
        if (totalRows == 0) {
            return new Page(totalRows, pageNo, pageSize, new ArrayList<Map<String,Object>>());
        }
        String fetchSql = sql + " limit ?,?";
        // For example, pageNo 3 and pageSize 10 give offset 20 and fetch rows 21 to 30.
        args.add((pageNo-1)*pageSize);
        args.add(pageSize);
        List<Map<String,Object>> result = jdbcTemplate.queryForList(fetchSql,args.toArray(new Object[0]));
        return new Page(totalRows, pageNo, pageSize, result);
	}
}
