/*
 * Dispatches jqGrid add, edit and delete requests to the subclass hooks and writes each boolean
 * outcome back as JSON. It also turns the grid's JSON filters parameter into a simple
 * field-to-data map. A subclass maps a URL to globalEdit, implements the three abstract hooks, and
 * may call getFilterMap before querying.
 */
package com.garlalin.config.controller;

import com.garlalin.util.Beans;
import com.garlalin.util.Jsons;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.Model;

/**
 * controller的父类，所有的子类都需要实现他的方法
 */
public abstract class BaseController {
	public static final String DEL = "del";
	public static final String ADD = "add";
	public static final String EDIT = "edit";
	/**
	 * 分发请求，在jqgrid里面新增、修改、删除三个操作走到一个方法里面来，这个方法用oper来区分走的是哪个方法：del代表删除，add代表新增，edit代表修改
	 */
	public void globalEdit(HttpServletRequest request,HttpServletResponse response,Model model){
		// If oper is absent or matches none of the three constants, no hook runs and the client
		// receives false.
		String oper = request.getParameter("oper");
		boolean result =false;
		if(DEL.equals(oper))
			result = delete(request,response);
		else if(ADD.equals(oper))
			result = add(request,response);
		else if(EDIT.equals(oper))
			result = edit(request,response);
		writeJson(response,result);
	}
	//所有的controller需要实现的新增、修改、删除方法
	public abstract boolean add(HttpServletRequest request,HttpServletResponse response);
	public abstract boolean edit(HttpServletRequest request,HttpServletResponse response);
	public abstract boolean delete(HttpServletRequest request,HttpServletResponse response);
	/**
	 * Serializes obj with Jsons and flushes so the body is committed; an IOException is only
	 * printed, so the caller gets no sign that writing failed.
	 */
	protected void writeJson(HttpServletResponse response,Object obj) {
		try {
			response.getWriter().write(Jsons.toJson(obj));
			response.flushBuffer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps only field and data of each top-level rule and ignores op and groupOp, so the example
	 * below yields {pKey=jdbc.driver}; a later rule with the same field overwrites an earlier one.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Map<String,String> getFilterMap(HttpServletRequest request){
		/*
		 * do logic to get filter map	
		 * parameters form is as follows
		 * filters:{"groupOp":"AND","rules":[{"field":"pKey","op":"eq","data":"jdbc.driver"}]}
		 * */
		Map<String ,String> map = new HashMap();
		String filters = request.getParameter("filters");
		/*
		 * 只解析rules中的{field:xx,data:xx}形式，groups形式不作处理。
		 * 最终结果map:(key:field,value:data)
		 * */
		try {
			if(Beans.isNotEmpty(filters)){
				Map<String,Object> f = (Map<String,Object>)Jsons.toBean(filters,Map.class);
				Object rules = f.get("rules");
				if(List.class.isAssignableFrom(rules.getClass())){
					List<Map<String,Object>> rm = (List<Map<String,Object>>)rules;
					for(Map<String,Object> rule:rm){
						map.put(rule.get("field").toString(), rule.get("data").toString());
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as malformed JSON or a rule lacking field or data, is swallowed
			// here, and the entries gathered so far are returned.
			System.out.println("get filter param error");
		}
		return map;
	}
}
