/*
 * String helpers: one formats the current time with a pattern, and one strips characters outside a
 * fixed allowed set.
 */
package us.renbenix.puzzle.module.tools;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataTools {
    public static String getCurrentDataFormat(String formatString)
    {
        // Uses the default locale and time zone; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf =new SimpleDateFormat(formatString);
        return sdf.format(new Date());
    }

    public static String filterEmoji(String source) {  
        // Null or empty input is returned as is; otherwise each char that fails isNormalChar is
        // dropped.
        if (!TextUtils.isEmpty(source)) {
        	 StringBuilder buf = new StringBuilder();
        	 int len = source.length();
        	 for (int i = 0; i < len; i++) {
        	     char codePoint = source.charAt(i);
        	     if (isNormalChar(codePoint)) {
        	         buf.append(codePoint);
        	     }
        	 } 
        	 return buf.toString();
		}else{
			return source;
		} 
    }  
     
    public static boolean isNormalChar(char codePoint) {
    	// Surrogate halves (0xD800 to 0xDFFF) fail this test, so characters outside the basic
    	// plane, stored as surrogate pairs, lose both halves. Control chars other than 0, tab, LF
    	// and CR also fail, as do 0xFFFE and 0xFFFF.
    	return codePoint == 0x0 || 
    		      codePoint == 0x9 ||                               
    		      codePoint == 0xA || 
    		      codePoint == 0xD ||                              
    		      (codePoint >= 0x20 && codePoint <= 0xD7FF) || 
    		      (codePoint >= 0xE000 && codePoint <= 0xFFFD) || 
    		      (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }
     
}
