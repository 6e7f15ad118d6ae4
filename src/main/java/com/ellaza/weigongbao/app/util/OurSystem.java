/*
 * Prints to standard output only while the private openOut flag is true.
 */
package com.ellaza.weigongbao.app.util;

public class OurSystem {
	private static boolean openOut = true;
	
	public static void out(String string){
		if(openOut){
			System.out.println(string);
		}
	}
}
