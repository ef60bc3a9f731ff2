/*
 * Serves configuration to outside callers. A request body holding JSON with a schemaCode is
 * parsed, and that schema's properties are loaded through ConfigService as a key-to-value map. The
 * map is returned inside a DataResponse with the success code. The grid edit hooks inherited from
 * BaseController are stubbed out here.
 */
package com.garlalin.config.controller;

import com.garlalin.config.service.ConfigService;
import com.garlalin.config.util.Constants;
import com.garlalin.config.util.DataResponse;
import com.garlalin.util.Beans;
import com.garlalin.util.Jsons;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/interface")
public class ExtenalController extends BaseController{
	
	@Autowired
	private ConfigService configService;
	
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/getProperty.shtml")
	@ResponseBody
	public DataResponse queryProperty(HttpServletRequest request,HttpServletResponse response){
		DataResponse resp = new DataResponse();
		ServletInputStream inputStream;
		try {
			inputStream = request.getInputStream();
			// When this check holds, the reply carries the parameter error code and no JSON is
			// read.
			if(Beans.isEmpty(inputStream)){
				resp.setErrorCode(Constants.ERROR_PARAM);
				resp.setErrorMsg(Constants.ERROR_PARAM_MSG);
				return resp;
			}
			
			Map<String,Object> json = (Map<String,Object>)Jsons.toBean(inputStream,Map.class);
			// A missing or empty schemaCode becomes "", which is still passed to the query.
			String  schemaCode = Beans.isEmpty(json.get("schemaCode"))?"":json.get("schemaCode").toString();
			Map<String,String> props = configService.queryPropertyBySchemaIntoMap(schemaCode);
			resp.setErrorCode(Constants.SUCCESS);
			resp.setErrorMsg(Constants.SUCCESS_MSG);
			resp.setData(props);
		} catch (IOException e) {
			resp.setErrorCode(Constants.SYS_ERROR);
			resp.setErrorMsg(Constants.SYS_ERROR_MSG);
		}
		return resp;
	}

	/**
	 * Each of the three hooks does nothing and reports false.
	 */
	@Override
	public boolean add(HttpServletRequest request,
			HttpServletResponse response) {
		return false;
	}

	@Override
	public boolean edit(HttpServletRequest request,
			HttpServletResponse response) {
		return false;
	}

	@Override
	public boolean delete(HttpServletRequest request,
			HttpServletResponse response) {
		return false;
	}
}
