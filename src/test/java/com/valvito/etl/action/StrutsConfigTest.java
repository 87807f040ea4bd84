/*
 * Parses struts.xml, maps each action's result names to the view paths they name, and checks that
 * each action and result listed in VIEWS points to an existing file under src/main/webapp. Map
 * keys join the action name, a space and the result name, so a lookup only hits when struts.xml
 * names the action with the suffix _*.
 */
package com.valvito.etl.action;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Every result name the actions return has its view in struts.xml. */
public class StrutsConfigTest {

	/**
	 * Each row starts with an action prefix; the other entries are the result names that action
	 * returns, all looked up under that prefix with _* appended.
	 */
	private static final String[][] VIEWS = {
		{ "batchAction", "toform", "toconfig", "toStatusConfig" },
		{ "jobAction", "toStatusConfig" },
		{ "processAction", "toform", "toconfig", "toStatusConfig" },
		{ "processRelationAction", "toform" },
		{ "taskAction", "list", "toform" },
		{ "taskRelationAction", "to_Form", "to_Editor", "to_list" },
		{ "taskStatusAction", "toform" },
		{ "taskHisDetailInfoAction", "toDetail" },
		{ "testAction", "test" },
	};

	@Test
	public void everyResultAnActionReturnsHasAView() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turning this off keeps the parser from loading the DTD named in the file's doctype just
		// to parse it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList actions = factory.newDocumentBuilder().parse(new File("src/main/resources/struts.xml")).getElementsByTagName("action");
		Map<String, String> views = new HashMap<String, String>();
		for (int i = 0; i < actions.getLength(); i++) {
			Element action = (Element) actions.item(i);
			NodeList results = action.getElementsByTagName("result");
			for (int j = 0; j < results.getLength(); j++) {
				views.put(action.getAttribute("name") + " " + ((Element) results.item(j)).getAttribute("name"), results.item(j).getTextContent().trim());
			}
		}
		for (String[] view : VIEWS) {
			for (int i = 1; i < view.length; i++) {
				// A missing key gives null, so the path becomes src/main/webapp followed by
				// "null", which is no file, and the assertion fails with the action and result as
				// its message.
				assertTrue(view[0] + " " + view[i], new File("src/main/webapp" + views.get(view[0] + "_* " + view[i])).isFile());
			}
		}
	}
}
