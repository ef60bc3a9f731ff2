/*
 * Integration tests drive the real web configuration through MockMvc against a database. Before
 * each test, setUp empties both tables and adds four properties to schema s1 through the edit
 * endpoint. Each test then calls endpoints and compares raw response text, or the parsed
 * getProperty map, with expected values. The s1 map mirrors what schema s1 should hold, so a test
 * updates it alongside its edits before comparing.
 */
package com.garlalin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.garlalin.util.Jsons;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * 每个接口一个测试，走 spring-mvc.xml 的真实配置，连 -Djdbc.database 指定的测试库（见 pom.xml）
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class ConfigCenterTest {
	@Autowired
	private WebApplicationContext wac;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	private MockMvc mvc;
	/**
	 * db_url and dbXurl differ only where a LIKE underscore wildcard would match; jdbc.url and
	 * jdbc.user share the prefix jdbc.
	 */
	private final Map<String, String> s1 = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// Forcing UTF-8 lets Chinese values such as 地址 pass through requests and responses intact.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new CharacterEncodingFilter("UTF-8", true)).build();
		// Emptying both tables makes each test start from only the four properties below, whatever
		// the test order.
		jdbcTemplate.update("delete from schema_property");
		jdbcTemplate.update("delete from global_schema");
		s1.put("db_url", "u");
		s1.put("dbXurl", "x");
		s1.put("jdbc.url", "地址");
		s1.put("jdbc.user", "root");
		for (Map.Entry<String, String> e : s1.entrySet())
			assertEquals("true", edit("add", "s1", e.getKey(), e.getValue()));
	}

	private String call(MockHttpServletRequestBuilder req) throws Exception {
		// The body text is returned without checking the HTTP status.
		return mvc.perform(req).andReturn().getResponse().getContentAsString();
	}

	private String edit(String oper, String schemaCode, String pKey, String pValue) throws Exception {
		return call(post("/global/editProperty.shtml").param("oper", oper).param("schemaCode", schemaCode)
				.param("pKey", pKey).param("pValue", pValue));
	}

	private String list(String schemaCode, String pageNo, String filters) throws Exception {
		MockHttpServletRequestBuilder req = post("/global/propertyList.shtml").param("schemaCode", schemaCode)
				.param("pageNo", pageNo).param("pageSize", "1");
		// When filters is null, the parameter is left off entirely.
		return call(filters == null ? req : req.param("filters", filters));
	}

	private static String filter(String key) {
		return "{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"pKey\",\"op\":\"eq\",\"data\":\"" + key + "\"}]}";
	}

	private Map<?, ?> getProperty(String body) throws Exception {
		// The body goes raw as request content, and the answer must parse as JSON or toBean throws
		// IOException.
		return Jsons.toBean(call(post("/interface/getProperty.shtml").content(body)), Map.class);
	}

	/**
	 * LinkedHashMap keeps failure messages in field order, while Map equality ignores order.
	 */
	private static Map<String, Object> response(String errorCode, String errorMsg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errorCode", errorCode);
		m.put("errorMsg", errorMsg);
		m.put("data", data);
		return m;
	}

	@Test
	public void addRenameAndListSchemas() throws Exception {
		assertEquals("true", call(post("/global/addTreeNode.shtml").param("schemaCode", "s1").param("schemaName", "旧")));
		// Reusing code s1 renames the schema, so main lists one entry with the newer name.
		assertEquals("true", call(post("/global/addTreeNode.shtml").param("schemaCode", "s1").param("schemaName", "配置")));
		Map<String, Object> schema = new LinkedHashMap<String, Object>();
		schema.put("schemaCode", "s1");
		schema.put("schemaName", "配置");
		mvc.perform(get("/global/main.shtml")).andExpect(view().name("index"))
				.andExpect(model().attribute("schemaTree", Arrays.asList(schema)));
	}

	@Test
	public void copySchemaWithItsProperties() throws Exception {
		// With copy=1, copyCode's properties are copied into the new schema s2, which must then
		// equal s1's map.
		assertEquals("true", call(post("/global/addTreeNode.shtml").param("copy", "1").param("copyCode", "s1")
				.param("schemaCode", "s2").param("schemaName", "副本")));
		assertEquals(response("0000", "成功", s1), getProperty("{\"schemaCode\":\"s2\"}"));
		// 再次拷贝到已有相同key的schema：覆盖其值，不报主键冲突
		assertEquals("true", edit("edit", "s1", "jdbc.user", "管理员"));
		s1.put("jdbc.user", "管理员");
		assertEquals("true", call(post("/global/addTreeNode.shtml").param("copy", "1").param("copyCode", "s1")
				.param("schemaCode", "s2").param("schemaName", "副本")));
		// s2 now carries the edited value, so the copy replaced existing keys.
		assertEquals(response("0000", "成功", s1), getProperty("{\"schemaCode\":\"s2\"}"));
	}

	@Test
	public void listPropertiesPageByPage() throws Exception {
		// Page 2 holding jdbc.user implies jdbc.url comes first, consistent with ascending key
		// order.
		assertEquals("{\"totalRows\":2,\"pageNo\":2,\"pageSize\":1,\"rows\":[{\"schemaCode\":\"s1\",\"pKey\":\"jdbc.user\",\"pValue\":\"root\"}]}",
				list("s1", "2", filter("jdbc.")));
		// An unknown schema gives zero rows, an empty list and page 1.
		assertEquals("{\"totalRows\":0,\"pageNo\":1,\"pageSize\":1,\"rows\":[]}", list("empty", "1", null));
	}

	@Test
	public void filterIsOptionalAndMeansStartsWith() throws Exception {
		assertTrue(list("s1", "1", null).startsWith("{\"totalRows\":4,"));
		// A filter that is not JSON is ignored rather than rejected.
		assertTrue(list("s1", "1", "not json").startsWith("{\"totalRows\":4,"));
		// "db_" matches only db_url and not dbXurl, so the underscore is taken literally.
		assertEquals("{\"totalRows\":1,\"pageNo\":1,\"pageSize\":1,\"rows\":[{\"schemaCode\":\"s1\",\"pKey\":\"db_url\",\"pValue\":\"u\"}]}",
				list("s1", "1", filter("db_")));
	}

	@Test
	public void editAndDeleteProperty() throws Exception {
		assertEquals("true", edit("edit", "s1", "jdbc.user", "管理员"));
		assertEquals("true", edit("del", "s1", "dbXurl", null));
		// Deleting a key already removed answers false.
		assertEquals("false", edit("del", "s1", "dbXurl", null));
		// An unknown oper answers false and leaves db_url unchanged.
		assertEquals("false", edit("drop", "s1", "db_url", null));
		s1.put("jdbc.user", "管理员");
		s1.remove("dbXurl");
		assertEquals(response("0000", "成功", s1), getProperty("{\"schemaCode\":\"s1\"}"));
	}

	@Test
	public void getPropertyAnswersErrorsInItsBody() throws Exception {
		// A malformed body still gets a JSON answer carrying code 9999.
		assertEquals(response("9999", "系统错误", null), getProperty("not json"));
		// An empty request object succeeds with an empty data map.
		assertEquals(response("0000", "成功", Collections.emptyMap()), getProperty("{}"));
	}
}
