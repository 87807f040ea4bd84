/*
 * Declares one instance method, paramCheck, taking a parameter id and returning nothing.
 */
package com.valvito.etl.util;

/**
 * 参数检查工具类
 *
 */
public class ParamCheck {
	
	public void paramCheck(String paramId){
		
	}

}
