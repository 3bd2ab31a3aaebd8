/*
 * Command-line tool that swaps a directory named server, found in the parent of the directory
 * given as the second argument, against a backup sibling. main validates the arguments and
 * dispatches to one of two helpers. apply renames server to the backup name, unzips a new archive
 * into that parent and, on Linux, marks files executable. rollback moves the backup back into
 * place. Both helpers add text to the shared errMsgs vector and throw the shared ex; main prints
 * the trace and messages and exits with status 2. Each helper undoes its renames before
 * rethrowing.
 */
package com.ibm.iseries.rpu.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateSMOG 
{
    /**
     * These three names are resolved inside the parent of the directory passed as args[1].
     */
    private static final String BACKUPDIR = "server.601bkup";
    private static final String DELETEDIR = "server.todelete";
    private static final String SMOGDIR   = "server";
    private static final String UPDATEJAR = "rpuiseries.jar";

    
	public static void main(String[] args) 
	{
	    Vector errMsgs = new Vector();
	    // One Exception instance is thrown for every validation failure; the detail travels in
	    // errMsgs, not in the exception.
	    Exception ex = new Exception();
	    
	    String cmd = null;
	    try
	    {
	        if (args.length < 2)
	        {
	            errMsgs.add("Not enough parameters");
	            errMsgs.add("Syntax: Update [apply | rollback] eclipsedir [zipfile]");
	            throw ex;
	        }
	        
	        File eclipseDir = new File(args[1]);
	        if (eclipseDir.exists() == false || eclipseDir.isDirectory() == false)
	        {
	            errMsgs.add(args[1] + " does not exist or is not a directory");
	            throw ex;
	        }
	        
	        if (errMsgs.size() == 0)
	        {
	            cmd = args[0];
	            if (cmd.equals("apply"))
	            {
	                if (args.length < 3)
	                {
	                    errMsgs.add("Missing zipfile parameter.");
	                    throw ex;
	                }
	                File jrezip = new File(args[2]);
	                if (jrezip.exists() == false || jrezip.isFile() == false)
	                {
	                    errMsgs.add("New smog zipfile not found at " + jrezip);
	                    throw ex;
	                }
	                apply(errMsgs, ex, eclipseDir, new ZipFile(jrezip));

	                // Copy the update jar from the working directory into its parent directory
	                File uninstFile = new File(UPDATEJAR);

	                System.out.println("dir1= " + uninstFile.getAbsolutePath());
	                // The jar is looked up in the working directory, and two getParentFile steps
	                // give that directory's parent. For example, working directory /a/b gives
	                // /a/b/rpuiseries.jar, featuredir /a, and a copy at /a/rpuiseries.jar.
	                File featuredir = uninstFile.getAbsoluteFile().getParentFile().getParentFile();
	                
	                System.out.println("dir2= " + featuredir.getAbsolutePath());

	                File featureUpdatejar = new File(featuredir, UPDATEJAR);
	                
	                System.out.println("dir3= " + featureUpdatejar.getAbsolutePath());
	                
	                CopyUtils.copyFile(uninstFile, featureUpdatejar, true);
	            }
	            else if (cmd.equals("rollback"))
	            {
	                rollback(errMsgs, ex, eclipseDir);
	            }
	            else
	            {
	                errMsgs.add("Unrecognized command: " + cmd);
	                throw ex;
	            }
	        }
	    }
	    catch (Exception exc)
	    {
	    	// Both validation throws and real failures land here. errMsgs is empty when the
	    	// failure did not come from a check, such as a ZipFile that cannot be opened, so only
	    	// the stack trace is printed.
	    	exc.printStackTrace(System.err);
	        if (errMsgs.size() > 0)
	        {
	            System.err.println("SMOG Update - Errors occurred:");
	            Enumeration e = errMsgs.elements();
	            while (e.hasMoreElements())
	            {
	                System.err.println((String)e.nextElement());
	            }
	        }
	        System.exit(2);
	    }
		
	}

	/**
	 * Restores the backup in three steps: rename server to server.todelete, rename the backup to
	 * server, then delete the old contents. It refuses to start if server.todelete already exists,
	 * so the first rename always targets a free name.
	 */
	private static void rollback(Vector errMsgs, Exception ex, File serverDir) throws Exception
	{
	    File jredir       = null;
	    File backupJreDir = null;
	    File deldir       = null;
	    boolean renameToDel = false;
	    boolean restoreOldJre = false;
	    File iseriesDir = null;
	    
	    iseriesDir = serverDir.getParentFile();
	    
	    try
	    {
	        backupJreDir = new File(iseriesDir, BACKUPDIR);
	        if (backupJreDir.exists() == false)
	        {
	            errMsgs.add("Backup directory not found at " + backupJreDir);
	            throw ex;
	        }
	        jredir = new File(iseriesDir, SMOGDIR);
	        if (jredir.exists() == false || jredir.isDirectory() == false)
	        {
	            errMsgs.add("No " + SMOGDIR + " directory was found at " + iseriesDir);
	            throw ex;
	        }

	        deldir = new File(iseriesDir, DELETEDIR);
	        if (deldir.exists())
	        {
	            errMsgs.add("Temp delete directory already exists at " + deldir);
	            throw ex;
	        }
	        
	        if (jredir.renameTo(deldir) == false)
	        {
	            errMsgs.add("Unable to rename " + jredir + " to " + deldir);
	            throw ex;
	        }
	        renameToDel = true;	
	        
            if (backupJreDir.renameTo(jredir) == false)
            {
                errMsgs.add("Unable to rename " + backupJreDir + " to " + jredir);
                throw ex;
            }
		    restoreOldJre = true;

		    removeDir(deldir);
	    }
	    catch (Exception exc)
	    {
	        // Undo in reverse order: move the restored directory back to the backup name, then
	        // move the displaced one back to server.
	        if (restoreOldJre)
	            jredir.renameTo(backupJreDir);
	        if (renameToDel)
	            deldir.renameTo(jredir);
	        
	        throw exc;
	    }
	}
	
	/**
	 * Moves server aside as the backup and unpacks the archive in its place. Any exception,
	 * including those from unzip, restores the backup before it is rethrown.
	 */
	private static void apply(Vector errMsgs, Exception ex, 
	            File serverDir, ZipFile jrezip) throws Exception
	{
	    boolean backedup = false;
	    File backupJreDir = null;
	    File jredir = null;
	    File iseriesDir = null;
	    
	    try
	    {
            iseriesDir = serverDir.getParentFile();
            // Check for Server directory (jredir)

	        jredir = new File(iseriesDir, SMOGDIR);
    		if (jredir.exists() == false || jredir.isDirectory() == false)
    		{
    		    errMsgs.add("No " + SMOGDIR + " directory was found at " + iseriesDir);
    		    throw ex;
    		}
    		
		    //  Cleanup prev backup
            backupJreDir = new File(iseriesDir, BACKUPDIR);

            // A leftover backup from an earlier run is deleted so the rename below targets a free
            // name.
            if (backupJreDir.exists())
            {
                // Clean up previous Attempt
                removeDir(backupJreDir);
            }
            // This is set before the rename, so the catch block also checks backupJreDir.exists()
            // in case the rename itself failed.
            backedup = true;
            
            //Rename server directory to backupJreDir

            if (jredir.renameTo(backupJreDir) == false)
            {
                errMsgs.add("Unable rename " + jredir + " to " + backupJreDir);
                throw ex;
            }
			
	        // unzip new jrezip into iseriesDir
	        unzip(errMsgs, ex, jrezip, iseriesDir);
	        
	        // On Linux, chmod -R a+x jre/
	        String os = System.getProperty("os.name");
	        // Any os.name containing linux in any case triggers a recursive chmod; exec starts the
	        // process without waiting for it.
	        if (os.toLowerCase().indexOf("linux") >= 0)
	        {
	            // Give execute rights to all on all files
	            Runtime.getRuntime().exec("chmod -R a+x " + iseriesDir + "/jre/"); 
	        }
	        
	    }
	    catch (Exception exc)
	    {
	        // Delete whatever partial server directory the unzip produced, then rename the backup
	        // back to server.
	        if (backedup && backupJreDir.exists())
	        {
	            //Rollback
	            if (jredir.exists())
	                removeDir(jredir);
	            backupJreDir.renameTo(jredir);
	        }
	        throw exc;
	    }
	}
	
	/**
	 * Two passes over the entries: the first creates every directory entry, and the second writes
	 * each file entry, also creating its parent directories since an archive need not list them.
	 * Every name is checked by entryFile before use.
	 */
	private static void unzip(Vector errMsgs, Exception ex, ZipFile jrezip, File eclipseDir) throws Exception
	{
	    Enumeration entries = null;
	    byte[] buffer = new byte[4 * 1024];
	    
	    try
	    {
	        entries = jrezip.entries();
	        
	        //Create all the directories first
		    while (entries.hasMoreElements())
		    {
		        ZipEntry entry = (ZipEntry)entries.nextElement();
		        
		        if (entry.isDirectory())
		        {
		            File newentry = entryFile(eclipseDir, entry.getName());
		      
		            if (newentry.exists() == false)
		            {
		                newentry.mkdirs();
		            }
		        }
		    }
		   
		    //Now the files
		    entries = jrezip.entries();
		    while (entries.hasMoreElements())
		    {
		        ZipEntry entry = (ZipEntry)entries.nextElement();
		        
		        if (entry.isDirectory() == false)
		        {
		            File newentry = entryFile(eclipseDir, entry.getName());
		            newentry.getParentFile().mkdirs();
		            // Get the InputStream for current entry
		            InputStream in = jrezip.getInputStream(entry);
		
		            // create the output streams
		            OutputStream out = new FileOutputStream(newentry);
		
		            int len=0;
		            // Transfer bytes from the ZIP file to the output file
		            while((len=in.read(buffer)) >= 0) {
		                out.write(buffer,0,len);
		            }
		
		            in.close();
		            out.flush();
		            out.close();
		            
		        }
		    }
		    jrezip.close();
	    }
	    catch (IOException exc)
	    {
	        // Only IOExceptions get a header and their message added here; other exceptions pass
	        // through without one.
	        errMsgs.add("Error occurred while unzipping:");
	        errMsgs.add(exc.getMessage());
	        throw exc;
	    }
	}
	
	/**
	 * Throws unless the canonical target equals the base or lies under it. Canonicalization
	 * removes '..', so 'a/../../x' under /out becomes /x and is rejected. The trailing separator
	 * stops a sibling such as /out2 from matching the prefix /out.
	 */
	private static File entryFile(File baseDir, String name) throws IOException
	{
	    File target = new File(baseDir, name);
	    String base = (baseDir == null ? new File(".") : baseDir).getCanonicalPath();
	    String path = target.getCanonicalPath();
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    if (path.equals(base) == false && path.startsWith(prefix) == false)
	    {
	        throw new IOException("Zip entry " + name + " is outside of " + base);
	    }
	    return target;
	}
	
	/**
	 * Deletes depth first: each subdirectory is emptied recursively, each child is deleted, then f
	 * itself. Failed deletes go unreported.
	 */
	private static void removeDir(File f)
	{
		if (f.isDirectory())
		{
			String[] all = f.list();
			for (int i=0; i<all.length; i++)
			{
				File sub = new File(f.getPath() + File.separator + all[i]);
				if (sub.isDirectory())
				{
					removeDir(sub);
				}
				sub.delete();
			}
		}
		f.delete();
	}
}
