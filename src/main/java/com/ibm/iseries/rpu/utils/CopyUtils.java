/*
 * Copies one file to another byte for byte. The String overload only wraps its paths in File
 * objects. The File overload checks that the source exists and is readable, and that an existing
 * destination may be overwritten and is writable. It then passes fresh streams to copyStream,
 * which copies and closes both.
 */
package com.ibm.iseries.rpu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

public class CopyUtils 
{
	public static boolean copyFile(String source, String dest, boolean overwrite)
	{
		boolean rc = false;
		File sourceFile = new File(source);
		File destFile   = new File(dest);
		return copyFile(sourceFile, destFile, overwrite);
	}
	
	public static boolean copyFile(File sourceFile, File destFile, boolean overwrite)
	{
		boolean rc = false;
		
		if (sourceFile.exists() == false)
		{
			Object[] args = {sourceFile.getPath()};
			throw new IllegalArgumentException(MessageFormat.format("copyFile: Missing source file [{0}].", args));
		}
		// With overwrite false, an existing destination returns false before the readability
		// checks run, leaving both files untouched.
		if (destFile.exists() && overwrite == false)
		{
			return false;
		}
		if (sourceFile.canRead() == false)
		{
			Object[] args = {sourceFile.getPath()};
			throw new IllegalArgumentException(MessageFormat.format("copyFile: source file [{0}]is not readable.", args));	
		}
		
		if (destFile.exists() && destFile.canWrite() == false)
		{
			Object[] args = {destFile.getPath()};
			throw new IllegalArgumentException(MessageFormat.format("copyFile: source file [{0}] is not writeable.", args));	
		}
		try
		{
			FileInputStream in = new FileInputStream(sourceFile);	
			FileOutputStream out = new FileOutputStream(destFile);
			copyStream(in, out);
			
			rc = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return rc;
	}
	
	public static void copyStream(FileInputStream toCopy, FileOutputStream target) throws IOException
	{
		
		synchronized(toCopy)
		{
			synchronized(target)
			{
				// read returns -1 only at end of stream, so each chunk, including a short last
				// one, is written with its actual length br.
				byte[] b = new byte[256];
				int br = -1;

				while ((br=toCopy.read(b)) != -1)
				{
					target.write(b, 0, br);
				}	
			}
			
		}
		toCopy.close();
		target.close();
	}
}
