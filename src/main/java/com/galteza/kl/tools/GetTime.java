/*
 * Turns a string of epoch seconds into a yyyy-MM-dd date string, printing a message and returning
 * an empty string when the input is not a number.
 */
package com.galteza.kl.tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class GetTime {

	@SuppressLint("SimpleDateFormat")
	public String getDate(String message) {  
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
        long messageLong = 0L;  
        String date = "";    
        try {  
            // Seconds are scaled to milliseconds, so "1" becomes 1000. Null or non-numeric input
            // is rejected at this step.
            messageLong = Long.parseLong(message)* 1000;  
        } catch (Exception e) {  
            System.out.println("String转换Long错误，请确认数据可以转换！");  
            return date;
        }  
          
        try {  
            // Only reached when parsing succeeded; a failed parse has returned "" above.
            date = dateFormat.format(messageLong);  
        } catch (Exception e) {  
            System.out.println("String转换Date错误，请确认数据可以转换！");  
        }  
        return date;  
    }  
}
