/*
 * Parses an XML model description with the JDK DOM parser into a BeansSpecification. Each bean
 * element becomes one BeanSpecification, carrying its class attribute and its column elements, in
 * document order, as property and title pairs.
 */
package com.valvito.etl.util;

import com.valvito.etl.excel.BeanSpecification;
import com.valvito.etl.excel.BeansSpecification;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 类描述：读取 Excel 模型说明文件：每个 &lt;bean class="类全名"&gt; 是一个模型，其中每个
 * &lt;column property="属性" title="表头"/&gt; 按顺序是一列
 */
public class BeansSpecificationUtil {

	public static BeansSpecification getBeans(InputStream is) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		NodeList beanNodes = factory.newDocumentBuilder().parse(is).getElementsByTagName("bean");
		BeansSpecification beans = new BeansSpecification();
		for (int i = 0; i < beanNodes.getLength(); i++) {
			Element beanNode = (Element) beanNodes.item(i);
			BeanSpecification bean = new BeanSpecification();
			bean.setClassName(beanNode.getAttribute("class"));
			// This searches all descendants, so a column nested deeper inside the bean element is
			// still collected.
			NodeList columns = beanNode.getElementsByTagName("column");
			for (int j = 0; j < columns.getLength(); j++) {
				Element column = (Element) columns.item(j);
				bean.addColumn(column.getAttribute("property"), column.getAttribute("title"));
			}
			beans.addBean(bean);
		}
		return beans;
	}
}
