/*
 * Wraps a W3C DOM document parsed from an inline string, a local file, an HTTP response or raw
 * bytes, and reads it by element name and slash-separated paths. Each instance keeps theDocument,
 * RootNode (its first element) and theNode, a current node that starts at RootNode and can be
 * moved by setTheNode. The instance lookups start from theNode and delegate to the static methods
 * of the same names, which work on any Node. getXMLString serializes a subtree, and the static
 * createNewNode variants re-parse that text into a separate document to build new elements.
 */
package com.selletix.jxtcloud.abase.base;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlReader {

	// <editor-fold defaultstate="collapsed" desc="公共变量">
	public final static int Flag_InnerXml = 1;
	/**
	 * Values for the constructor's flag selecting how source is read; any other value yields an
	 * empty document.
	 */
	public final static int Flag_Localfile = 2;
	public final static int Flag_HttpUrl = 3;
	public Document theDocument = null;
	/**
	 * Current node the instance methods start from; it stays null, as does RootNode, when the flag
	 * selects an empty document.
	 */
	public Node theNode = null;
	public Node RootNode = null;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="临时变量">
	public List<Node> temp_list = null;
	public Node temp_node = null;

	// </editor-fold>

	// 禁止解析外部实体
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// If the factory rejects either feature, the exception is dropped and parsing goes on with
		// the factory's default for that feature.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
	}

	// <editor-fold defaultstate="collapsed" desc="构造函数">
	public XmlReader(int flag_x, String source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		byte[] sourceBytes;
		InputStream inStream;
		if (flag_x == Flag_InnerXml) {
			// Trimming removes whitespace that would otherwise precede a possible XML declaration,
			// which must come first; the text is then parsed from its UTF-8 bytes.
			sourceBytes = source.trim().getBytes("utf-8");
			inStream = new ByteArrayInputStream(sourceBytes);
			theDocument = builder.parse(inStream);
			RootNode = getFirstChild(theDocument);
			theNode = RootNode;
		}
		else if (flag_x == Flag_Localfile) {
			inStream = new FileInputStream(source);
			try {
				theDocument = builder.parse(inStream);
			}
			finally {
				inStream.close();
			}
			RootNode = getFirstChild(theDocument);
			theNode = RootNode;
		}
		else if (flag_x == Flag_HttpUrl) {
			// The bytes returned by NetIO.getHttpResponseDataByGet are parsed in memory.
			sourceBytes = NetIO.getHttpResponseDataByGet(source, null);
			inStream = new ByteArrayInputStream(sourceBytes);
			theDocument = builder.parse(inStream);
			RootNode = getFirstChild(theDocument);
			theNode = RootNode;
		}
		else {
			theDocument = builder.newDocument();
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="构造函数byte[]">
	public XmlReader(int flag, byte[] data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// flag is not read; data is always parsed as a complete XML byte stream.
		InputStream inStream = new ByteArrayInputStream(data);
		theDocument = builder.parse(inStream);
		RootNode = getFirstChild(theDocument);
		theNode = RootNode;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getFirstChild">
	private Node getFirstChild(Node rootNode) {
		// Returns the first element child, skipping non-element nodes such as comments, or null
		// when there is none; for a Document this is the document element.
		Node return_v = null;
		NodeList childs = rootNode.getChildNodes();
		for (int k = 0; childs != null && k < childs.getLength(); k++) {
			int nodeType = childs.item(k).getNodeType();
			if (nodeType == Node.ELEMENT_NODE || nodeType == Node.DOCUMENT_NODE) {
				return_v = childs.item(k);
				break;
			}
		}
		return return_v;

	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="GetRootNode">
	public Node GetRootNode() {
		// Reads the document element directly rather than RootNode, so where theNode points has no
		// effect; null for an empty document.
		Node node = theDocument.getDocumentElement();
		return node;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="setTheNode">
	public boolean setTheNode(String thenode_xpath) throws Exception {
		Node temp = null;
		if (thenode_xpath.equalsIgnoreCase("/")) { // 节点路径为"/"时,取根节点
			theNode = RootNode;
			return true;
		}
		else {
			temp = RootNode;
			// The first piece after splitting is skipped, so paths are expected to start with '/'.
			// Because getChild returns the node itself on a case-insensitive name match, both
			// "/text" and "/Result/text" reach the text element under a Result root.
			String[] xpaths = thenode_xpath.split("/"); // 依"/"分割xpath,得到节点路径数组
			for (int k = 1; k < xpaths.length; k++) {// 依次拆分子节点
				temp = getChild(temp, xpaths[k]);
			}
			// A null from any step carries through, since getChild returns null for a null node;
			// theNode is then left unchanged.
			if (temp != null) {
				theNode = temp;
				return true;
			}
			else {
				return false;
			}
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChild">
	public Node getChild(String childTagName) {
		return getChild(theNode, childTagName);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChildText">
	public String getChildText(String childTagName) {
		return getChildText(theNode, childTagName);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="setChildText">
	public void setChildText(String childTagName, String textContent) {
		setChildText(theNode, childTagName, textContent);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChildList">
	public List<Node> getChildList(String childTagName) {
		return getChildList(theNode, childTagName);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="GetSubNode">
	public Node GetSubNode(String XmlNodeXPath) throws Exception {
		return getSubNode(theNode, XmlNodeXPath);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getAttribute">
	public String getAttribute(String Attribute_Name, String DelfaultValue) {
		// DelfaultValue is returned only when no attribute of that name, compared ignoring case,
		// exists; an empty attribute value is returned as it is.
		String iValue = getAttribute(theNode, Attribute_Name);
		return iValue != null ? iValue : DelfaultValue;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="createNewNode">

	/**
	 * 创建新节点
	 *
	 * @param nodeName
	 *       新节点名称
	 * @return Node
	 *       新创建的节点
	 */
	public Node createNewNode(String nodeName) {
		// The element belongs to theDocument but has no parent yet; the caller must append it.
		Node newNode = theDocument.createElement(nodeName);
		return newNode;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="createNewNode">
	public Node createNewNode(String nodeName, String textContent) {
		Node newNode = theDocument.createElement(nodeName);
		// Text is set only for non-null, non-empty textContent, so passing "" leaves the element
		// without a text child.
		if (newNode != null && textContent != null && textContent.length() > 0) {
			newNode.setTextContent(textContent);
		}
		return newNode;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChild">
	public static Node getChild(Node nd, String childTagName) {
		// 依据parent节点和子节点名称获取子节点
		Node return_v = null;
		if (nd != null) {
			// A node whose own name equals childTagName ignoring case is returned itself; children
			// are then compared case-sensitively and the first match wins.
			if (nd.getNodeName().equalsIgnoreCase(childTagName)) {
				return nd;
			}
			NodeList childs = nd.getChildNodes();
			for (int k = 0; childs != null && k < childs.getLength(); k++) {
				short nodeType = childs.item(k).getNodeType();
				if (nodeType == Node.ELEMENT_NODE || nodeType == Node.DOCUMENT_NODE) {
					String nodeName = childs.item(k).getNodeName();
					if (nodeName != null && nodeName.equals(childTagName)) {
						return_v = childs.item(k);
						break;
					}
				}
			}
		}
		return return_v;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChildText">
	public static String getChildText(Node nd, String childTagName) {
		// Returns "" both when the child is missing and when it has no text.
		String return_v = "";
		Node subNode = getChild(nd, childTagName);
		if (subNode != null) {
			return_v = subNode.getTextContent();
		}
		return return_v;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="setChildText">
	public static void setChildText(Node nd, String childTagName, String textContent) {
		Node subNode = getChild(nd, childTagName);
		if (subNode != null) {
			// setTextContent replaces all of the child's content; a missing child is skipped
			// without notice.
			subNode.setTextContent(textContent);
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getChildList">
	public static List<Node> getChildList(Node theNode, String childTagName) {
		List<Node> theList = null;
		if (theNode == null) {
			return theList;
		}
		theList = new ArrayList<Node>();
		NodeList childs = theNode.getChildNodes();
		Node nodeItem;
		for (int k = 0; childs != null && k < childs.getLength(); k++) {
			nodeItem = childs.item(k);
			if (nodeItem.getNodeType() == Node.ELEMENT_NODE) {
				// A null childTagName collects every element child; otherwise names are compared
				// ignoring case, unlike getChild.
				if (childTagName == null) {
					theList.add(nodeItem);
				}
				else if (nodeItem.getNodeName().equalsIgnoreCase(childTagName)) {
					theList.add(nodeItem);
				}
			}
		}
		// An empty result becomes null, so callers must test for null rather than size zero.
		if (theList.size() == 0) {
			theList = null;
		}
		return theList;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getSubNode">
	public static Node getSubNode(Node xNode, String XmlNodeXPath) throws Exception {
		// 依据parent节点和子节点的XPath表达式获取子节点
		if (XmlNodeXPath.startsWith("/")) {
			XmlNodeXPath = XmlNodeXPath.substring(1);
		}
		else if (XmlNodeXPath.endsWith("/")) {
			XmlNodeXPath = XmlNodeXPath.substring(0, XmlNodeXPath.length() - 1);
		}
		// Only one slash is stripped above, a leading one or else a trailing one, so "/a/b/"
		// becomes "a/b/", which split still reads as a and b because trailing empty strings are
		// dropped.
		String[] x_path = XmlNodeXPath.split("/"); // 依"/"分割xpath,得到各个子节点名称的数组
		Node iNode = xNode;
		int k = 0;
		// The walk stops once a segment finds no child, and null is returned; a step may also
		// return the current node itself on a case-insensitive name match.
		for (k = 0; iNode != null && k < x_path.length; k++) {// 依次拆分子节点
			iNode = getChild(iNode, x_path[k]);
		}

		if (k != x_path.length) {
			iNode = null;
		}
		return iNode;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getAttribute">
	public static String getAttribute(Node xNode, String Attribute_Name) {
		// 获取节点指定名称属性的值
		String return_v = null;
		// The first attribute whose name matches ignoring case supplies the value; null when none
		// matches.
		NamedNodeMap mp = xNode.getAttributes();
		for (int k = 0; k < mp.getLength(); k++) {
			if (mp.item(k).getNodeName().equalsIgnoreCase(Attribute_Name)) {
				return_v = mp.item(k).getNodeValue();
				break;
			}
		}
		return return_v;

	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="attributesToMap">
	public static Map<String, String> attributesToMap(Node xNode) {
		// 获取节点的所有属性
		Map<String, String> m = new HashMap<String, String>(10);
		NamedNodeMap mp = xNode.getAttributes();
		for (int k = 0; mp != null && k < mp.getLength(); k++) {
			// Empty-valued attributes are left out and names are lower-cased, so two attributes
			// differing only in case collapse into one key, the later one winning.
			if (mp.item(k).getNodeValue().length() > 0) {
				m.put(mp.item(k).getNodeName().toLowerCase(), mp.item(k).getNodeValue());
			}
		}

		return m;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="getInnerXML">
	public static String getInnerXMLString(Node theNode) {
		// 拼接开头连续的文本和CDATA节点
		StringBuilder ScriptSB = new StringBuilder();
		Node child = theNode.getFirstChild();
		while (child != null) {
			// Collects only the leading run of text and CDATA children: for children text x, CDATA
			// y, an element, then text z, it returns "xy".
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				ScriptSB.append(child.getNodeValue());
			}
			else {
				break;
			}

			child = child.getNextSibling();
		}
		String scriptContext = ScriptSB.toString();
		return scriptContext;

	}

	// </editor-fold>

	/**
	 * 将节点以字符串形式返回，如：
	 *<Employee ttt="xxx" yyy="xxx">
	 *<Name>张三</Name>
	 *<Age>18</Age>
	 *<Salary>5000</Salary>
	 *<Depart></Depart>
	 *</Employee>
	 *@param theNode 
	 * @return string
	 */
	public static String getXMLString(Node theNode) {// 将节点以字符串形式返回
		StringBuilder sb = new StringBuilder(1024);
		// Attribute names are lower-cased, empty-valued attributes are dropped, and values and
		// text pass through Function.xmlEncode; the start tag ends with " >", so an Age element
		// holding 18 is written as "<Age >18</Age>".
		sb.append("<");
		sb.append(theNode.getNodeName());

		// 1.拼接属性NameValue ,增加到节点开始标签<EmployeetttyyyId>
		if (theNode.hasAttributes()) {
			NamedNodeMap mp = theNode.getAttributes();
			for (int k = 0; k < mp.getLength(); k++) {
				if (mp.item(k).getNodeValue().length() > 0) {
					sb.append(" ");
					sb.append(mp.item(k).getNodeName().toLowerCase());
					sb.append("=\"");
					sb.append(Function.xmlEncode(mp.item(k).getNodeValue()));
					sb.append("\"");
				}
			}
		}
		sb.append(" >");

		// 判断最底层子节点
		if (theNode.hasChildNodes()) {
			NodeList subNodes = theNode.getChildNodes();
			Node item = theNode.getFirstChild();
			while (item != null) {
				// Elements recurse; comments and processing instructions are dropped, and every
				// element gets an explicit end tag even when empty.
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					String temp = getXMLString(item);
					sb.append(temp);
				}
				else if (item.getNodeType() == Node.TEXT_NODE || item.getNodeType() == Node.CDATA_SECTION_NODE) {
					sb.append(Function.xmlEncode(item.getNodeValue()));
				}
				item = item.getNextSibling();
			}
		}
		// 4.拼接"</>"字符串
		sb.append("</");
		sb.append(theNode.getNodeName());
		sb.append(">");
		return sb.toString();
	}

	public static Node createNewNode(Node parentNode, String newNodeName) {
		Node newNode = null;
		try {
			// The parent is serialized and re-parsed into a new document, so the returned element
			// belongs to that document, not to parentNode's, and must be imported before appending
			// there; any failure is printed and yields null.
			XmlReader reader = new XmlReader(Flag_InnerXml, getXMLString(parentNode));
			newNode = reader.createNewNode(newNodeName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return newNode;
	}

	public static boolean createNewNodeAppendParent(Node parentNode, String newNodeName) {
		boolean isSuccess = false;
		try {
			XmlReader reader = new XmlReader(Flag_InnerXml, getXMLString(parentNode));
			Node newNode = reader.createNewNode(newNodeName);
			// importNode copies the element into the parent's owner document, and appendChild adds
			// it as the last child.
			parentNode.appendChild(parentNode.getOwnerDocument().importNode(newNode, true));
			isSuccess = true;
		}
		catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	public static Node createNewNode(Node parentNode, String newNodeName, String textContent) {
		Node newNode = null;
		try {
			// Same as the two-argument form, except that text is set only when textContent is
			// non-empty.
			XmlReader reader = new XmlReader(Flag_InnerXml, getXMLString(parentNode));
			newNode = reader.createNewNode(newNodeName, textContent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return newNode;
	}

	public static boolean createNewNodeAppendParent(Node parentNode, String newNodeName, String textContent) {
		boolean isSuccess = false;
		try {
			XmlReader reader = new XmlReader(Flag_InnerXml, getXMLString(parentNode));
			Node newNode = reader.createNewNode(newNodeName, textContent);
			parentNode.appendChild(parentNode.getOwnerDocument().importNode(newNode, true));
			isSuccess = true;
		}
		catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

}
