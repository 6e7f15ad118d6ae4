/*
 * Debounces clicks with one static timestamp shared by both overloads and by every caller.
 */
package com.ellaza.weigongbao.app.util;

public class ClickUtil {
	
	private static long lastClickTime;
	
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime; 
	    // Only an accepted call updates lastClickTime. Calls at 0, 1500 and 2500 ms return false,
	    // true and false.
	    if ( 0 < timeD && timeD < 2000) {   
	        return true;   
	    }   
	    lastClickTime = time; 
	    return false; 
	    
	}   
	
	public static boolean isFastDoubleClick(long waiting) {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime; 
	    if ( 0 < timeD && timeD < waiting) {   
	        return true;   
	    }   
	    lastClickTime = time; 
	    return false; 
	    
	}
}
