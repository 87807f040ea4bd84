/*
 * Splits a parameter string into items that each run from an '@' up to the next '|', logging each
 * item at debug level.
 */
package com.valvito.etl.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ParamcontextConvert {
	private static Logger log = Logger.getLogger(ParamcontextConvert.class);
	/**
	 * 拆分参数内容，取出每个以@开头、以|结尾的参数项
	 * @param paramcontext
	 * @return
	 */
	public List<String> paramConvert(String paramcontext) {
		// Each round cuts from the first '@' to the first '|', drops the '|' and continues after
		// it, skipping text between items. Example: "x@a|y@b|" yields "@a" then "@b". Input
		// lacking either character gives an empty list.
		List<String> list = new ArrayList<>();
		String newparam ="";
		int start=0;
		int end=0;
		
		while(true){
			if(!paramcontext.contains("@") || !paramcontext.contains("|")){
				break;
			}
			start = paramcontext.indexOf("@"); //获取@的位置
			end = paramcontext.indexOf("|"); //获取｜ 的位置
			newparam = paramcontext.substring(start, end);//取出参数参数项 
			paramcontext = paramcontext.substring(end+1); //取下一次开始参数的位置
			list.add(newparam);
			if(!paramcontext.contains("@")){
				break;
			}
			
		}
		for(int num=0;num<list.size();num++){
			log.debug(list.get(num));
		}
		return list;
	}
	
}
