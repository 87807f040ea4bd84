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
		// Each item runs from '@' up to, not including, the next '|'. Example: "@a=1|@b=2|" gives
		// ["@a=1", "@b=2"]. If a '|' comes before the first '@', substring throws
		// StringIndexOutOfBoundsException.
		List<String> list = new ArrayList<>();
		String paramname = "";
		String paramvalue= "";
		String newparam ="";
		int i=0;
		int j=0;
		
		while(true){
			if(!paramcontext.contains("@") || !paramcontext.contains("|")){
				break;
			}
			i = paramcontext.indexOf("@"); //获取@的位置
			j = paramcontext.indexOf("|"); //获取｜ 的位置
			newparam = paramcontext.substring(i, j);//取出参数参数项 
			paramcontext = paramcontext.substring(j+1); //取下一次开始参数的位置
			list.add(newparam);
			if(!paramcontext.contains("@")){
				break;
			}
			
		}
		for(int num=0;num<list.size();num++){
			String testname = list.get(num);
			log.debug(testname);
		}
		return list;
	}
	
}
