/*
 * Holds four string constants and a getFashion method that ignores its argument and returns an
 * empty string.
 */
package com.valvito.etl.dispatch.management;

public class SchedulerFashion {
	   private static final String EVENT="event";
	   private static final String   RESCURCE="rescurce";
	   private static final String   TIME="time";
	   private static final String   HAND="HAND";
	   
	   public String getFashion(String string){
		   
		   return "";  
	   }
}
