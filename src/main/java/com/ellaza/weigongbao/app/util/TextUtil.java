/*
 * Static helpers that test strings for emptiness or zero, convert strings and numbers with a
 * fallback or fixed rounding, reformat date text, and check password and verification-code
 * formats. Each method stands alone and keeps no state, and the conversion methods catch parse
 * failures and return a default or the input instead of throwing.
 */
package com.ellaza.weigongbao.app.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TextUtil {

	/**
	 * 判断字符串是否为空
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value){
		  if(value == null || "".equals(value) || value.length() == 0){
		        return true;
		    }
		  return false;
	}
	
	public static boolean isZero(String value){
		  // Only the exact text "0" counts as zero, so "0.0" or "00" return false, while null and
		  // "" return true.
		  if(value == null || "".equals(value) || value.length() == 0 || "0".equals(value)){
		        return true;
		    }
		  return false;
	}
	
	public static String getScaleValue(float ft,int scale) {
	 int roundingMode = BigDecimal.ROUND_HALF_UP;
	 // Float.toString gives the shortest decimal that names the float, so 2.675f becomes "2.675"
	 // and HALF_UP at scale 2 yields "2.68" instead of rounding the longer binary expansion.
	 BigDecimal bd = new BigDecimal(Float.toString(ft));
	 bd = bd.setScale(scale, roundingMode);
	 return bd.toString();
	}
	
	public static float toFloat(String value, float defaultValue) {
	  if (value != null) {
	    try {
	      // Any parse failure, such as "abc" or "", leaves defaultValue as the result.
	      defaultValue = Float.valueOf(value);
	    } catch (Exception ex) {

	    }
	  }
	  return defaultValue;
	}
	
	  /**
	   * String类型转int 如果转化的过程中发生异常，则返回defaultValue
	   * 
	   * @param value
	   * @return
	   */
	  public static int toInt(String value, int defaultValue) {
	    if (value != null) {
	      try {
	        // Text like "12.0", or a value outside the int range, throws here and falls back to
	        // defaultValue.
	        defaultValue = Integer.valueOf(value);
	      } catch (Exception ex) {

	      }
	    }
	    return defaultValue;
	  }
	  
	 public static String toDate(String f,String date){
		 // The pattern is built outside the try, so an invalid pattern f throws to the caller,
		 // while a date that fails to parse returns the input unchanged.
		 SimpleDateFormat  sdf = new SimpleDateFormat(f);
		 try {
			Date d = sdf.parse(date);
			date = sdf.format(d);
		} catch (Exception e) {
		}
		 return date;
	 }
	 
	 public static String fomat(Object obj){
		 // The "#" pattern keeps no fraction digits and uses the default HALF_EVEN rounding, so
		 // 2.5 formats as "2" and 3.5 as "4".
		 DecimalFormat df = new DecimalFormat("#");
		 return df.format(obj);
	 }
	 
	 	/**
	     * 判断密码格式  正则表达式
	     * @param pwd
	     * @return
	     */
	    public static boolean isCheckPwd(String pwd){
	        // The lookaheads reject all-digit and all-letter strings, so "abc123" passes and
	        // "123456" and "abcdef" fail, with only ASCII letters and digits and a length of 6 to
	        // 20.
	        String rex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
	        if(pwd == null){
	            return false;
	        }else{
	            return pwd.matches(rex);
	        }            
	    }
	    
	      /**
	     * 判断验证码
	     * @param acode
	     * @return
	     */
	    public static boolean isCheckACode(String acode){
	        // matches() tests the whole string, so only exactly six digits pass.
	        String rex = "[0-9]{6}";
	        if(acode == null){
	            return false;
	        }else{
	            return acode.matches(rex);
	        }            
	    }
}
