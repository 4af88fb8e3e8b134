/*
 * Reads a text file as UTF-8 and returns its lines joined with the line breaks removed, or null
 * when the file is absent.
 */
package com.alipay.security.mobile.module.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils
{

	 /* returns null if the file does not exist, else the lines joined without separators */
	 public static String readFileContent(String path, String filename)
	 {
	
	       StringBuilder buf = new StringBuilder();
	       BufferedReader in = null;
	       try 
	       {
	          // path is the parent directory and filename the child within it.
	          File file = new File(path, filename);
	          if (file.exists()) 
	          {
	             in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
	             
	             String line;
	             while ((line = in.readLine()) != null)
	             {
	                // Line terminators are dropped, so a file holding "a\nb\n" yields "ab".
	                buf.append(line);
	             }
	          }
	          else
	          {
	        	  return null;
	          }
	       }
	       catch (IOException e)
	       {
	          
	       } 
	       finally 
	       {
	          // An IOException while opening or reading lands in the empty catch, so whatever text
	          // was read so far, possibly none, is still returned; the reader is closed here on
	          // every path.
	          if (in != null) 
	          {
	              try
	              {
	                 in.close();
	              }
	              catch (Throwable ex)
	              {
	                 // Do nothing
	              }
	          }
	       }
	
	       return buf.toString();
	 }
	 
}
