/*
 * Parses a fixed response document through XmlReader and prints its text and code values, then the
 * user_name of each user element between two marker lines. The XML has no whitespace between tags,
 * so each user element's first child is its user_name element. That lets getFirstChild stand in
 * for a lookup by name.
 */
package com.selletix.jxtcloud.abase.base;

import android.test.AndroidTestCase;

import java.util.List;

import org.w3c.dom.Node;

public class Test extends AndroidTestCase {
	public void readXml() throws Exception {
		// A Result root holding text, code and twelve user elements; text and some more_x values
		// are numeric character references, which the parser turns into characters before
		// getTextContent reads them.
		String content =
				"<Result>"
						+ "<text>&#25805;&#20316;&#25104;&#21151;</text>"
						+ "<code>1</code>"
						+ "<user>"
						+ "<user_name>User A</user_name>"
						+ "<more_x></more_x>"
						+ "<user_id>usera</user_id>"
						+ "<qq_x></qq_x>"
						+ "<team_id>LJ</team_id>"
						+ "<mobile_no></mobile_no>"
						+ "</user>"
						+ "<user><user_name>User B</user_name><user_id>userb</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User C</user_name><user_id>userc</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User D</user_name>"
						+ "<more_x>&#35780;&#20215;&#20219;&#21153;:ykt;</more_x>"
						+ "<user_id>userd</user_id>"
						+ "<password>0</password>"
						+ "<qq_x></qq_x>"
						+ "<team_id>LJ</team_id>"
						+ "<mobile_no></mobile_no>"
						+ "</user>"
						+ "<user><user_name>User E</user_name>"
						+ "<user_id>usere</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User F</user_name>"
						+ "<more_x>&#35780;&#20272;&#20219;&#21153;:*;&#23457;&#25209;&#35831;&#20551;:*;&#22242;&#38431;&#21608;&#25253;:*</more_x>"
						+ "<user_id>userf</user_id>"
						+ "<qq_x>10000001</qq_x>"
						+ "<team_id>LJ</team_id>"
						+ "<mobile_no></mobile_no>"
						+ "</user>"
						+ "<user><user_name>User G</user_name><user_id>userg</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User H</user_name><user_id>userh</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User I</user_name><user_id>useri</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User J</user_name>"
						+ "<QQYXV>userj@mail.example</QQYXV>"
						+ "<QQMMV>PASSWORD_HASH_PLACEHOLDER</QQMMV>"
						+ "<more_x></more_x>"
						+ "<user_id>userj</user_id>"
						+ "<password>PASSWORD_HASH_PLACEHOLDER</password>"
						+ "<qq_x>10000002</qq_x>"
						+ "<team_id>LJ</team_id>"
						+ "<mobile_no>00000000000</mobile_no>"
						+ "</user>"
						+ "<user><user_name>User K</user_name><user_id>userk</user_id>"
						+ "<team_id>LJ</team_id>"
						+ "</user>"
						+ "<user>"
						+ "<user_name>User L</user_name><user_id>userl</user_id>"
						+ "<team_id>LJ</team_id>" + "</user>" + "</Result>";

		// With Flag_InnerXml the string itself is parsed and the current node starts at Result, so
		// the lookups below search its direct children.
		XmlReader reader = new XmlReader(XmlReader.Flag_InnerXml, content);
		// getChild compares child names case-sensitively; a missing text or code element would
		// make getChild return null here.
		String text = reader.getChild("text").getTextContent();
		String code = reader.getChild("code").getTextContent();
		// getChildList compares names ignoring case and returns null rather than an empty list
		// when no user element exists.
		List<Node> nodes = reader.getChildList("user");
		System.out.println(text + "");
		System.out.println(code + "");
		System.out.println("1111111111111111111111111111111111111");
		for (int i = 0; i < nodes.size(); i++){
			// Whitespace or another element placed before user_name would make this read a
			// different node.
			String userName = nodes.get(i).getFirstChild().getTextContent();
			System.out.println(userName);
		}
		System.out.println("1111111111111111111111111111111111111");

	}
	
}
