/*
 * Backs the admin pages: it renders the schema tree, creates or copies schemas, and pages through
 * a schema's properties. It also routes the grid's add, edit and delete of properties through
 * BaseController.globalEdit into ConfigService. Requests carry plain parameters, and paged results
 * and edit outcomes are written to the response as JSON.
 */
package com.garlalin.config.controller;

import com.garlalin.config.service.ConfigService;
import com.garlalin.config.util.Page;
import com.garlalin.util.Beans;
import com.garlalin.util.Jsons;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/global")
public class InnerController extends BaseController{
	
	@Autowired
	private ConfigService configService;
	
	@RequestMapping("/main.shtml")
	public String findSchemaTree(Model model){
		// Each entry holds schemaCode and schemaName; "index" is the view name that renders them.
		List<Map<String ,Object>> tree = configService.queryAllSchema();
		model.addAttribute("schemaTree", tree);
		return "index";
	}
	
	/**
	 * 添加一个节点，根据当前复制标记来决定是保存还是保存并复制
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping("/addTreeNode.shtml")
	@ResponseBody
	public boolean addSchema(HttpServletRequest request,HttpServletResponse response,Model model){
		String copy = request.getParameter("copy");
		// Only the exact value "1" selects copying; any other value, including none, saves a plain
		// schema.
		boolean isCopy = Beans.isEmpty(copy)?false:"1".equals(copy);
		String schemaCode = request.getParameter("schemaCode");
		String schemaName = request.getParameter("schemaName");
		boolean flag=false;
		if(isCopy){
			String copyCode = request.getParameter("copyCode");
			// copyCode names the source schema whose properties are copied into schemaCode.
			flag = configService.copySchema(copyCode,schemaCode,schemaName);
		}else
			flag = configService.saveSchema(schemaCode,schemaName);
		return flag;
	}
	
	@RequestMapping("/propertyList.shtml")
	@ResponseBody
	public void propertyList(HttpServletRequest request,HttpServletResponse response,Model model){
		// Missing parameters default to page 1 and size 10; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int pageNo = Beans.isEmpty(request.getParameter("pageNo"))?1:Integer.valueOf(request.getParameter("pageNo"));
	    int pageSize = Beans.isEmpty(request.getParameter("pageSize"))?10:Integer.valueOf(request.getParameter("pageSize"));
		String schemaCode = request.getParameter("schemaCode");
		// Only a grid filter rule on field pKey is used, as a prefix search; with no such rule,
		// key is null.
		String key = getFilterMap(request).get("pKey");
		Page page = configService.findPropertyByPage(schemaCode,key,pageNo,pageSize);
		try {
			response.getWriter().write(Jsons.toJson(page));
			response.flushBuffer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overridden so that this URL can be mapped onto the shared dispatcher.
	 */
	@Override
	@RequestMapping(value="/editProperty.shtml")
	@ResponseBody
	public void globalEdit(HttpServletRequest request, HttpServletResponse response, Model model) {
		super.globalEdit(request, response, model);
	}

	@Override
	public boolean add(HttpServletRequest request, HttpServletResponse response) {
		String schemaCode = request.getParameter("schemaCode");
		String pKey = request.getParameter("pKey");
		String pValue = request.getParameter("pValue");
		return configService.saveOrUpdateProperty(schemaCode,pKey,pValue);
	}

	/**
	 * Edit reuses add because saveOrUpdateProperty inserts or overwrites on the same key, so
	 * editing a key that does not exist creates it.
	 */
	@Override
	public boolean edit(HttpServletRequest request, HttpServletResponse response) {
		return add(request,response);
	}

	@Override
	public boolean delete(HttpServletRequest request, HttpServletResponse response) {
		String schemaCode = request.getParameter("schemaCode");
		String pKey = request.getParameter("pKey");
		return configService.deleteProperty(schemaCode,pKey);
	}

}
