/*
 * Reads and writes the global_schema and schema_property tables through the inherited
 * JdbcTemplate. Schemas are listed, upserted or deleted. A schema's properties are listed, mapped,
 * upserted, deleted, prefix-searched by page, or bulk copied from one schema to another. Each
 * write reports success as an affected-row count above zero. Upserts rely on MySQL's ON DUPLICATE
 * KEY UPDATE, so a repeated key overwrites the name or value instead of failing.
 */
package com.garlalin.config.service;

import com.garlalin.config.util.Page;
import com.garlalin.util.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("configService")
public class ConfigService extends BaseService{
	
	/**
	 * 获取所有的schema
	 * @return
	 */
	public List<Map<String,Object>> queryAllSchema(){
		String sql = "select schema_code as schemaCode,schema_name as schemaName from global_schema";
		List<Map<String ,Object>> result = jdbcTemplate.queryForList(sql);
		return result;
	}
	
	/**
	 * 删除一个schema
	 * @return
	 */
	public boolean deleteSchema(String schemaCode){
		String sql = "delete a.* from global_schema a where a.schema_code = ?";
		int r = jdbcTemplate.update(sql,schemaCode);
		// Returns false when no row had that code.
		return r>0;
	}
	
	/**
	 *保存一个schema，已存在则更新名称
	 * @return
	 */
	public boolean saveSchema(String schemaCode,String name){
		String sql = "insert into global_schema(schema_code,schema_name) values(?,?) ON DUPLICATE KEY UPDATE schema_name =?";
		// name is bound twice: once for the insert and once for the update branch.
		Object [] args = new Object[]{schemaCode,name,name};
		int r = jdbcTemplate.update(sql,args);
		return r>0;
	}
	
	/**
	 * Flattens the property list into pKey to pValue; an empty result gives an empty map, and a
	 * repeated pKey keeps the last value read.
	 */
	public Map<String,String> queryPropertyBySchemaIntoMap(String schemaCode){
		List<Map<String,Object>> result = queryPropertyBySchema(schemaCode);
		Map<String,String> r = new HashMap<String,String>();
		if(Beans.isNotEmpty(result)){
			for(Map<String,Object> m:result){
				r.put(m.get("pKey").toString(), m.get("pValue").toString());
			}
		}
		return r;
	}
	
	/**
	 * 获取一个schema下面的property列表
	 * @param schemaCode
	 * @return
	 */
	public List<Map<String,Object>> queryPropertyBySchema(String schemaCode){
		String sql ="select schema_code as schemaCode,p_key as pKey,p_value as pValue from schema_property a where a.schema_code = ?";
		List<Map<String,Object>> result = jdbcTemplate.queryForList(sql,schemaCode);
		return result;
	}
	
	/**
	 * 保存或者更新一条记录
	 * @param schemaCode
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean saveOrUpdateProperty(String schemaCode,String key,String value){
		String sql = "insert into schema_property(schema_code,p_key,p_value) values(?,?,?) ON DUPLICATE KEY UPDATE p_value = ?";
		// value is bound twice: once for the insert and once for the duplicate-key update.
		Object [] args = new Object[]{schemaCode,key,value,value};
		//返回影响的记录，0表示失败。否则成功
		int r = jdbcTemplate.update(sql,args);
		return r>0;
	}
	
	/**
	 * 删除一条记录
	 * @param schemaCode
	 * @param key
	 * @return
	 */
	public boolean deleteProperty(String schemaCode,String key){
		String sql = "delete a.* from schema_property a where a.schema_code = ? and a.p_key = ?";
		Object [] args = new Object[]{schemaCode,key};
		//返回影响的记录，0表示失败。否则成功
		int r = jdbcTemplate.update(sql,args);
		return r>0;
	}
	
	/**
	 * 分页查询某个schema下pKey以key开头的数据
	 * @param schemaCode
	 * @param key
	 * @param pageNo 第几页
	 * @param pageSize 每页多少条数据
	 * @return page
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Page findPropertyByPage(String schemaCode,String key,int pageNo,int pageSize){
		String sql ="select schema_code as schemaCode,p_key as pKey,p_value as pValue from schema_property a where a.schema_code = ?";
		List args = new ArrayList();
		args.add(schemaCode);
		// With no key, every property of the schema is paged.
		if(Beans.isNotEmpty(key)){
			//key中的"\"、"_"、"%"先转义，只匹配以key开头的数据
			sql +=" and a.p_key like ?";
			// The backslash is doubled first so the escapes added for _ and % are not escaped
			// again; for example, key a_b%c becomes a\_b\%c% and matches only keys starting with
			// a_b%c.
			args.add(key.replace("\\","\\\\").replace("_","\\_").replace("%","\\%")+"%");
		}

		return findByPage(sql,args,pageNo,pageSize);
	}
	
	/**
	 * 复制一个schema，所有的property全部拷贝
	 * @param copyCode copy的schemaCode
	 * @param schemaCode 拷贝成新的schemaCode
	 * @param schemaName
	 * @return 成功true、失败false
	 */
	public boolean copySchema(String copyCode,String schemaCode,String schemaName){
		//新增或者更新schema
		saveSchema(schemaCode,schemaName);
		// The target schema is upserted before properties are read, so copying onto an existing
		// code renames it and merges properties into it.
		List<Map<String,Object>> data = queryPropertyBySchema(copyCode);
		int [] result=new int[0];
		List<Object[]> args = new ArrayList<Object[]>();
		if(Beans.isNotEmpty(data)){
			String sql ="insert into schema_property(schema_code,p_key,p_value) values(?,?,?) ON DUPLICATE KEY UPDATE p_value = ?";
			for(Map<String,Object> m:data){
				Object [] arg={schemaCode,m.get("pKey"),m.get("pValue"),m.get("pValue")};
				args.add(arg);
			}
			// Each source row becomes one batch entry with its value bound twice, so keys already
			// present in the target are overwritten.
			result = jdbcTemplate.batchUpdate(sql, args);
		}
		// Success means the batch returned one count per source row; a source with no properties
		// gives zero against zero, so true.
		return result.length==data.size();
	}
}
