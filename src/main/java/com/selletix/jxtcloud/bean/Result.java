/*
 * Turns a server reply into a code, a text and a data object, either from JSON with the keys code,
 * msg and data, or from XML under a result element. The XML path keeps the raw string in xml and
 * reads the first result element's children. It passes list and map children to listHandler and
 * mapHandle, which call each other to build lists of maps and maps that hold lists.
 */
package com.selletix.jxtcloud.bean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selletix.jxtcloud.utils.JsonFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Java Bean.
 * 服务器返回的数据模型类,和服务器返回的数据格式匹配.
 */
public class Result implements Serializable {
	
	private String code;		// 返回结果状态码
	private String text;		// 返回结果描述
	private Object object;		// 返回结果数据
	private String xml;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	public String getXml() {
		return xml;
	}
	
	public void setXml(String xml) {
		this.xml = xml;
	}
	
	/**
	 * 把获得的JSON字符串 {"code","msg","data"} 解析成 Result
	 */
	public static Result fromJson(String json) {
		Map<String, Object> map = JsonFactory.getMap(json);
		Result r = new Result();
		// A reply that lacks code or msg makes map.get return null, so toString throws
		// NullPointerException. A missing data key only leaves object null.
		r.setCode(map.get("code").toString());
		r.setText(map.get("msg").toString());
		r.setObject(map.get("data"));
		return r;
	}

	/**
	 * 把获得的XML字符串解析成 Result
	 */
	public static Result fromObject(String xml) throws Exception {
		System.out.println(xml);
		Result r = new Result();
		r.setXml(xml);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Refusing DOCTYPE declarations shuts out external and expanding entities. A parser
			// without this feature throws, and parsing goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时忽略
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes());
		Document document = db.parse(bis);
		NodeList re = document.getElementsByTagName("result");
		// If the document has no result element, item(0) returns null and the next line throws
		// NullPointerException to the caller.
		Element element = (Element) re.item(0);
		NodeList nodeList = element.getChildNodes();
		Map m;
		if ((nodeList != null) && (nodeList.getLength() > 0)) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				try {
					String key = nodeList.item(i).getNodeName();
					// Whitespace text nodes and empty elements have no first child, so this throws
					// and the catch skips that child. An empty list or map element is skipped the
					// same way, and a later list or map replaces the object set by an earlier one.
					String val = nodeList.item(i).getFirstChild().getNodeValue();
					if (key.equalsIgnoreCase("code")) {
						r.setCode(val);
					} else if (key.equalsIgnoreCase("text")) {
						r.setText(val);
					} else if (key.equalsIgnoreCase("list")) {
						NodeList list = nodeList.item(i).getChildNodes();
						List l = listHandler(list);
						r.setObject(l);
					} else if (key.equalsIgnoreCase("map")) {
						NodeList map = nodeList.item(i).getChildNodes();
						m = mapHandle(map);
						r.setObject(m);
					}
				} catch (Exception e) {
				}
			}
		}
		return r;
	}

	// 当 map 内容中还存在 list 内容时,单独调用该方法
	private static Map mapHandle(NodeList map) {
		Map m = new HashMap();
		if (map != null && map.getLength() > 0) {
			for (int i = 0; i < map.getLength(); i++) {
				String key = map.item(i).getNodeName();
				if (key.equalsIgnoreCase("list")) { // 返回 List..
					List list = listHandler(map.item(i).getChildNodes());
					// The first list goes under the key list and every later one under list1, so
					// of three list children the second is lost.
					if (m.get(key) == null) {	// 当服务器返回的list个数大于1时,处理
						m.put(key, list);
					} else {
						m.put("list1", list);	// 如有多个 list 的情况,会出错..暂时pass掉..
						// 应该区别化 list1
					}
				} else {
					// Text nodes also land here, as the key #text with an empty value, since they
					// have no children; indented XML therefore adds #text to the map.
					m.put(key, map.item(i).getFirstChild() == null ? "" : map.item(i)
							.getFirstChild().getNodeValue());
				}
			}
		}
		return m;
	}

	// list形式的String 单独处理
	private static List listHandler(NodeList list) {
		List l = new ArrayList();
		if (list != null && list.getLength() > 0) {
			for (int i = 0; i < list.getLength(); i++) {
				String nodeName = list.item(i).getNodeName();
				try {
					if (nodeName.equalsIgnoreCase("map")) {
						Element e = (Element) list.item(i);
						NodeList nl = e.getChildNodes();
						Map m = mapHandle(nl);
						l.add(m);
					} else {
						// Text nodes between elements have no first child, so this throws. The
						// catch prints the trace and skips the entry, so the list keeps only maps
						// and element texts.
						String val = list.item(i).getFirstChild().getNodeValue();
						l.add(val);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return l;
	}
	
}
