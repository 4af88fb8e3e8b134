/*
 * Hashes a string with SHA-1 in the same steps as CommonUtils.sha1Hex: blank or null input and any
 * exception give null; otherwise the UTF-8 bytes are digested and each of the 20 digest bytes is
 * appended through String.format.
 */
package com.alipay.security.mobile.module.util.crypto;

import com.alipay.security.mobile.module.util.CommonUtils;

import java.security.MessageDigest;

public final class DigestUtils
{
	
	public static String sha1Hex(String str)
	{
	       try
	       {
	           if (CommonUtils.isBlank(str))
	           { 
	        	   return null;
	           }
	
	           StringBuilder hexString = new StringBuilder();
	           
	           MessageDigest md = MessageDigest.getInstance("SHA-1");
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
         
}
