/*
 * Keeps a shared list of bean specifications read once from an input stream and finds entries by
 * class name.
 */
package com.valvito.etl.excel;

import com.valvito.etl.util.BeansSpecificationUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BeansSpecification {
	private static BeansSpecification instance = null;

	/**
	 * Only the first call reads the stream; if loading throws, the trace is printed, null is
	 * returned, and a later call tries again.
	 */
	public static BeansSpecification getInstance(InputStream is) {
		if (instance == null) {
			try {
				instance = BeansSpecificationUtil.getBeans(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private List<BeanSpecification> beans = new ArrayList<BeanSpecification>();

	public List<BeanSpecification> getBeans() {
		return beans;
	}

	public void addBean(BeanSpecification bean) {
		this.beans.add(bean);
	}

	/**
	 * Returns the first entry whose class name matches, or null.
	 */
	public BeanSpecification getBean(String className) {
		for (BeanSpecification bs : this.beans) {
			if (bs.getClassName().equals(className)) {
				return bs;
			}
		}
		return null;
	}
	
	public BeanSpecification getBeanByClassName(String className) {
		for (BeanSpecification bs : this.beans) {
			if (bs.getClassName().equals(className)) {
				return bs;
			}
		}
		return null;
	}
}
