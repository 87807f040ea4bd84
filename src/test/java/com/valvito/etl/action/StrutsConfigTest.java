package com.valvito.etl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** struts.xml maps {@code <name>Action_<method>} to the method, and every result name the actions return to a JSP. */
public class StrutsConfigTest {

	private static final String[][] VIEWS = {
		{ "batchAction", "BatchAction", "toform", "toconfig", "toStatusConfig" },
		{ "jobAction", "JobAction", "toStatusConfig" },
		{ "processAction", "ProcessAction", "toform", "toconfig", "toStatusConfig" },
		{ "processRelationAction", "ProcessRelationAction", "toform" },
		{ "taskAction", "TaskAction", "list", "toform" },
		{ "taskRelationAction", "TaskRelationAction", "to_Form", "to_Editor", "to_list" },
		{ "taskStatusAction", "TaskStatusAction", "toform" },
		{ "taskHisDetailInfoAction", "TaskHisDetailInfoAction", "toDetail" },
		{ "testAction", "TestAction", "test" },
		{ "checkAction", "CheckAction", "success" },
		{ "monitorAction", "MonitorAction" },
		{ "graphAction", "GraphAction" },
	};

	@Test
	public void everyActionMapsItsMethodsAndEveryResultHasAView() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList actions = factory.newDocumentBuilder().parse(new File("src/main/resources/struts.xml")).getElementsByTagName("action");
		Map<String, Element> byName = new HashMap<String, Element>();
		for (int i = 0; i < actions.getLength(); i++) {
			byName.put(((Element) actions.item(i)).getAttribute("name"), (Element) actions.item(i));
		}
		for (String[] view : VIEWS) {
			Element action = byName.get(view[0] + "_*");
			assertEquals("com.valvito.etl.action." + view[1], action.getAttribute("class"));
			assertEquals("{1}", action.getAttribute("method"));
			Map<String, String> results = new HashMap<String, String>();
			NodeList nodes = action.getElementsByTagName("result");
			for (int i = 0; i < nodes.getLength(); i++) {
				String name = ((Element) nodes.item(i)).getAttribute("name");
				results.put(name.isEmpty() ? "success" : name, nodes.item(i).getTextContent().trim());
			}
			for (int i = 2; i < view.length; i++) {
				assertTrue(view[0] + " " + view[i], new File("src/main/webapp" + results.get(view[i])).isFile());
			}
		}
	}
}
