/*
 * Static helpers for string checks, null-safe lookups, reflective access to Android platform APIs,
 * hashing and compression. Most methods catch their own exceptions and turn failure into a fixed
 * result (null, an empty string or the caller's default), so callers test the return value instead
 * of catching. isBlank is the shared emptiness test that sha1Hex and gzipToBase64 apply before
 * doing any work.
 */
package com.alipay.security.mobile.module.util;

import android.os.Environment;
import android.util.Base64;

import com.alipay.security.mobile.module.util.crypto.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils
{
	 /* invokes a static File getter of Environment whose name is decoded at runtime */
	 public static File getEnvironmentDirectory()
	 {
	       try
	       {
	           Method method = Environment.class.getMethod(new String(StringDecoder.decode("")), new Class[0]);
	           // The receiver is null because the target is static, and the cast to File sends a
	           // method returning another type into the catch.
	           return (File)method.invoke(null, new Object[0]);
	       }
	       catch (Exception e)
	       {
	          
	           // Any lookup, access or cast failure gives null, so callers must handle a missing
	           // directory.
	           return null;
	       }
	 }
	
	
	  public static String stackTraceToString(Throwable tr)
	  {
	      StringWriter out = new StringWriter();
	      PrintWriter pw = new PrintWriter(out);
	      tr.printStackTrace(pw);
	      
	      return out.toString();
	  } 
	
	
	   public static String getValueOrDefault(Map<String, String> map, String key, String default_)
	   {
	        // A null map, an absent key and a null value all give the default; {"a"="1"} with key
	        // "b" and default "x" returns "x".
	        if (map != null)
	        {
	            String val = (String)map.get(key);
	            if (val != null)
	            {
	                return val;
	            }
	        }
	        
	        return default_;
	   }
	
	   
	   
    	 public static boolean isBlank(String str)
    	 {
    	       // Null, empty and whitespace-only strings all count as blank; " \t" is blank, while
    	       // " a" is not because 'a' stops the scan.
    	       if (str != null)
    	       {
    	           int len = str.length();
    	           if (len != 0)
    	           {
    	               for (int i = 0; i < len; i ++)
    	               {
    	                   if (! Character.isWhitespace(str.charAt(i)))
    	                   {
    	                       return false;
    	                   }
    	               }
    	               
    	               return true;
    	           }
    	       }
    	       
    	       return true;
    	 }
    	 
    	
  	     public static boolean isEqual(String a, String b)
  	     {
  	            // Two nulls are equal, a null and a non-null are not, otherwise String.equals
  	            // decides.
  	            return (a == null ? b == null : a.equals(b));
  	     }

	
  	      public static String getSystemProperty(String key, String defaultValue)
  	      {
  	            String value = defaultValue;
  	            try
  	            {
  	                // SystemProperties is a hidden platform class, so it is reached by name and
  	                // reflection.
  	                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
  	                Method get = systemProperties.getMethod("get", String.class, String.class);
  	                value = (String)get.invoke(null, key, value);
  	            } 
  	            catch (Exception e)
  	            {
  	                // Any failure, such as the class or method being unavailable, restores the
  	                // caller's default.
  	                value = defaultValue;
  	        
  	            }
  	            
  	            return value;
  	      }
  	      
  	 	 public static boolean isNotBlank(String str)
  	 	 {
  	       return (! isBlank(str));
  	 	 }
  	 	 
  	 	 
  	 	 public static boolean isPrintable(String str)
  	 	 {
  	        for (byte b : str.getBytes())
  	        {
  	           if ((b >= 0 && b <= 31) || b >= 127)
  	           {
  	               return false;
  	           }
  	        }
  	        
  	        return true;
  	 	 }
  	
  	 	 public static String nullToEmpty(String str)
  	 	 {
  	        return (str == null ? "" : str);
  	 	 } 
  		
	public static String sha1Hex(String str)
	{
	       try
	       {
	           if (isBlank(str))
	           { 
	        	   return null;
	           }
	
	           StringBuilder hexString = new StringBuilder();
	           
	           MessageDigest md = MessageDigest.getInstance("SHA-1");
	           // The digest covers the UTF-8 encoding, so the result does not depend on the
	           // platform charset.
	           md.update(str.getBytes("UTF-8"));
	           
	           byte[] dig = md.digest();
	           for (int i = 0;i < dig.length;i ++)
	           {
	               hexString.append(String.format("", new Object[]{ Byte.valueOf(dig[i]) }));
	           }
	           
	           return hexString.toString();
	       }
	       catch (Exception e)
	       {
	           return null;
	       }	
	}
	
  	/* gzip, prefixed with the little-endian string length, as URL-safe Base64 */
  	public static String compressWithLength(String jsonStr)
	{
	       try
	       {
	           // The prefix holds jsonStr.length(), the UTF-16 char count, as 4 little-endian
	           // bytes; a length of 300 (0x12C) becomes 2C 01 00 00.
	           byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(jsonStr.length()).array();
	           ByteArrayOutputStream out = new ByteArrayOutputStream(jsonStr.length());
	           GZIPOutputStream gzip = new GZIPOutputStream(out);
	           gzip.write(jsonStr.getBytes("UTF-8"));
	           // Closing the gzip stream writes the final block and trailer, so the buffer is read
	           // only after this.
	           gzip.close();
	           out.close();
	           
	           byte[] bytesLength = new byte[bytes.length + out.toByteArray().length];
	           System.arraycopy(bytes, 0, bytesLength, 0, 4);
	           System.arraycopy(out.toByteArray(), 0, bytesLength, 4, out.toByteArray().length);
	           
	           // Flag 8 is Base64.URL_SAFE, using '-' and '_' in place of '+' and '/'; without
	           // NO_WRAP the output is still line-wrapped.
	           return Base64.encodeToString(bytesLength, 8);
	       }
	       catch (Exception e)
	       {
	           // Any failure, including a null jsonStr, returns an empty string.
	           return "";
	       }
	 }     
  	
	public static String gzipToBase64(String jsonStr)
	{
	  	       // Blank input gives an empty string without creating streams; a later exception
	  	       // also leaves the empty string, so callers cannot tell the two apart.
	  	       if (isBlank(jsonStr))
	  	       {
	  	           return "";
	  	       }
	  	
	  	       String compressedBase64 = "";
	  	       try
	  	       {
	  	           ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonStr.getBytes("utf-8"));
	  	           ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	  	           GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
	  	           
	  	           byte[] inBuf = new byte[1024];
	  	           int inLen;
	  	           while ((inLen = inputStream.read(inBuf, 0, 1024)) != -1)
	  	           {
	  	               gzipOutputStream.write(inBuf, 0, inLen);
	  	           }
	  	           
	  	           gzipOutputStream.flush();
	  	           gzipOutputStream.close();
	  	           byte[] zipBuf = outputStream.toByteArray();
	  	           outputStream.flush();
	  	           outputStream.close();
	  	           inputStream.close();
	  	           // Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
	  	           compressedBase64 = new String(Base64.encode(zipBuf, 2));
	  	       } 
	  	       catch (Exception e)
	  	       {
	
	  	       }
	  	       
	  	       return compressedBase64;	
	}
}
