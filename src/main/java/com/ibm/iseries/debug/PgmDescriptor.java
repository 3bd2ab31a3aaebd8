package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 ** <p>This class contains data for an I5/OS program or service program.</p>
 **
 **/

public class PgmDescriptor implements RequestPacketElement, Comparable
{
  private String m_pgmPath;
  private String m_pgmLib;
  private String m_pgmName;
  private int    m_pgmType;
  private String m_pgmParms;
  private ModuleDescriptor[] m_modules;

   public PgmDescriptor()
   {
      m_pgmPath = "";
      m_pgmLib = "";
      m_pgmName = "";
      // -1 matches none of the path types 0, 1 or 2, so an unread descriptor has no path suffix;
      // modules stay null until read() runs.
      m_pgmType = -1;
      m_pgmParms = "";
      m_modules = null;
   }

   /**
   ** <p>Constructs a program descriptor from the provided <i>name</i>,
   ** <i>library</i>, <i>parameters</i>, and <i>type</i>, without reading it
   ** from the host.</p>
   **
   ** <p>The program path is built from <i>library</i>, <i>name</i> and <i>type</i>.</p>
   **
   ** @param   lib	The library that contains the program object.
   ** @param   name	The name of program object.
   ** @param   type	The program type.
   ** @param   parms	The parameters for the specified program.
   **
   **/

  public PgmDescriptor(String lib, String name, int type, String parms)
  {
    this.m_pgmLib = lib;
    this.m_pgmName = name;
    this.m_pgmType = type;
    this.m_pgmPath = this.getPgmPath(lib, name, type);
    this.m_pgmParms = parms;

    // An empty array rather than null lets hasMain, getModuleCount and writeSize run on a
    // descriptor that was never read.
    this.m_modules = new ModuleDescriptor[0];	// no modules by default
  }

  /**
  ** <p>Constructs a program descriptor from the provided <i>lib</i>, <i>name</i>, and
  ** <i>type</i>, without reading it from the host.</p>
  **
  ** <p>The program path is built from <i>lib</i>, <i>name</i> and <i>type</i>.</p>
  **
  ** @param   lib	The library in which program object resides.
  ** @param   name	The name of program object.
  ** @param   type	The program type of program object.
  **
  **/


  public PgmDescriptor(String lib, String name, int type)
  {
    this.m_pgmLib = lib;
    this.m_pgmName = name;
    this.m_pgmType = type;
    this.m_pgmPath = this.getPgmPath(lib, name, type);
    this.m_pgmParms = "";

    this.m_modules = new ModuleDescriptor[0];	// no modules by default
  }

  /**
  ** <p>Returns the string representation of this object.</p>
  **
  ** @returns  A string representation of this object.
  **
  **/
  public String toString()
  {
    return this.m_pgmPath;
  }

  /**
  ** <p>Returns the path of the program, which is a NamedFileSystem path.</p>
  **
  ** @returns	The path of the program, which is a NamedFileSystem path.
  **
  **/

  public String getPgmPath()
  {
      return m_pgmPath;
  }
  
  /**
   ** <p>Return the library that contains this program.</p>
   ** @return The library that contains this program.
   ** 
   */ 
  
  public String getPgmLibrary()
  {
     return m_pgmLib;
  }

   /**
   ** <p>Return the name of this program.</p>
   **
   ** @return The name of this program.
   **
   */


   public String getPgmName()
   {
      return m_pgmName;
   }

   /**
   ** <p>Return the program type.<p>
   **
   ** @return The program type.
   **
   **/
   public int getPgmType()
   {
      return m_pgmType;
   }

   /**
   ** <p>Return the parameters for this program.<p>
   **
   ** @return The parameter string for this program.
   **/

   public String getPgmParms()
   {
      return m_pgmParms;
   }

   public void setPgmParms(String parms)
   {
      m_pgmParms = parms;
   }

  /**
  ** <p>Returns whether or not this program has a main method.</p>
  **
  ** @returns '<lang="JAVA">true</lang>' if this program has a main method, '<lang="JAVA">false</lang>' otherwise.
  **
  **/

  public boolean hasMain()
  {
    // True as soon as any one module reports a main; false for a program with no modules.
    for (int i=0; i<m_modules.length; i++)
    {
      if (m_modules[i].hasMain()) return true;
    }
    return false;
  }

  /**
  ** <p>Return the number of modules in this program.</p>
  **
  ** @return	The number of modules contained in this program.
  **
  **/

  public int getModuleCount()
  {
    return m_modules.length;
  }


  /**
  ** <p>Return the module descriptor at the specified index.</p>
  **
  ** @param   index	The index specified.
  **
  ** @return	The module descriptor at '<lang="JAVA">index</lang>'.
  **
  **/

  public ModuleDescriptor getModuleAt(int index)
  {
      // The index must be in 0 to getModuleCount()-1; modules are in the sorted order set by
      // read().
      return m_modules[index];
  }
    
    /**
     ** <p>Return the program path of specified program which is
     **    a NamedFileSystem path.</p>
     ** 
     ** @param  libI5       Name of Library that specified program resides in.
     ** @param  pgmName     Program name.
     ** @param  pgmType     Program type.
     **         
     ** @return	Program path in NamedFileSystem format which identifies
     **     IBM i program or service program.
     */ 
    
    public static String getPgmPath(String libI5, String pgmName, int pgmType)
    {
        // Types 0 and 1 build a QSYS-style path and add an object suffix. Type 2 is a dotted
        // library.name with no prefix. For any other type only the prefix, library and name are
        // produced.
        StringBuffer pgmPathBuf = new StringBuffer(100);
    
        if (pgmType != 2)
        {
            pgmPathBuf.append("/Qsys.lib/");
            // Objects in QSYS sit directly under /Qsys.lib, so the library level is left out. The
            // check ignores case. Example: lib "MYLIB", name "PGMA", type 0 gives
            // "/Qsys.lib/MYLIB.lib/PGMA.pgm".
            if (! libI5.toUpperCase().equals("QSYS"))
            {
                pgmPathBuf.append(libI5 + ".lib/");
            }
            pgmPathBuf.append(pgmName);
        }
        
        switch (pgmType)
	    {
	        case 0:
	            pgmPathBuf.append(".pgm");
	            break;
	    
	        case 2:
	            // library and name joined with a dot, no QSYS prefix
	            if ( libI5.length() > 0 )
	            {
	                pgmPathBuf.append(libI5);
	                if (! libI5.endsWith("."))
	                {
	                    pgmPathBuf.append('.');
	                }
	            }
	            pgmPathBuf.append(pgmName);
	            break;
	            
	        case 1:
	            pgmPathBuf.append(".srvpgm");
	            break;
	    }
	    return pgmPathBuf.toString();
    }
  

    /**
     ** <p>Return the complete program path of specified program which is
     **    a NamedFileSystem path.</p>
     ** 
     ** @param  libI5       Name of Library that specified program resides in.
     ** @param  pgmName     Program name.
     ** @param  pgmType     Program type.
     ** @param  compType    Name appended after the program path for types 0 and 1.
     **     
     ** @return	Complete program path in NamedFileSystem format.
     */ 
    public static String getCompletePath(String libI5, String pgmName, int pgmType, String compType)
    {
	    // Same layout as getPgmPath, with compType appended as a further path level for types 0
	    // and 1. Example: type 1 with compType "MOD1" gives ".../NAME.srvpgm/MOD1".
	    StringBuffer pgmPathBuf = new StringBuffer(100);
	    
	    if (pgmType != 2)
	    {
	        pgmPathBuf.append("/Qsys.lib/");
	        if (! libI5.toUpperCase().equals("QSYS"))
	        {
	            pgmPathBuf.append(libI5 + ".lib/");
	        }
	        pgmPathBuf.append(pgmName);
	    }
	    
	    switch (pgmType)
	    {
	        case 0:

	            pgmPathBuf.append(".pgm/");
	            pgmPathBuf.append(compType);
	            break;
	    
	        case 2:
	            // library and name joined with a dot; compType is not used
	            if ( libI5.length() > 0 )
	            {
	                pgmPathBuf.append(libI5);
	                if (! libI5.endsWith("."))
	                {
	                    pgmPathBuf.append('.');
	                }
	            }
	            pgmPathBuf.append(pgmName);
	            break;
	            
	        case 1:
	            pgmPathBuf.append(".srvpgm/");
	            pgmPathBuf.append(compType);
	            break;
	    }
	    return pgmPathBuf.toString();
    }
  
    /**
     ** <p>Read the contents of this <lang="JAVA">PgmDescriptor</lang> from the specified <lang="JAVA">CommLink</lang>.</p>
     **
     ** @param   link	The communications link.
     **
     ** @exception   IOException
     **   If an I/O error occurs.
     **
     **/
    public void read(CommLink link) throws IOException
    {
        m_pgmLib = link.readString();
        m_pgmName = link.readString();
        m_pgmType = link.readInt();
        // Only type 2 names keep their case. The other types are normalized here and are written
        // back in upper case by write().
        boolean sensitive = (m_pgmType == 2);
        if (!sensitive)
        {
            m_pgmLib = Util.firstUpper(m_pgmLib);
            m_pgmName = Util.firstUpper(m_pgmName);		
        }
        // The path is rebuilt from the normalized library and name so that toString and compareTo
        // agree with what was read.
        m_pgmPath = getPgmPath(m_pgmLib, m_pgmName, m_pgmType);

        // Read in module descriptors and sort them.
        // Store the sorted modules in an array.

        int mc = link.readInt();
        ArrayList list = new ArrayList();
        for (int i=0; i<mc; i++)
        {
            // Modules inherit the program's case sensitivity before they read their own data.
            ModuleDescriptor mod = new ModuleDescriptor(sensitive);
            mod.read(link);
            list.add(mod);
        }
        // Modules are stored sorted, so getModuleAt indexes follow the modules' natural order, not
        // the order they arrived on the link.
        Collections.sort(list);

        // The count read from the link sizes the array. A count of zero leaves an empty array
        // rather than null.
        m_modules = new ModuleDescriptor[mc];
        for (int i=0; i<mc; i++)
        {
            m_modules[i] = (ModuleDescriptor)list.get(i);
        }
        list.clear();
    }

    /**
    ** <p>Derive the number of bytes needed to represent the contents of this
    ** <lang="JAVA">PgmDescriptor</lang> in the given <lang="JAVA">CommLink</lang>.</p>
    **
    ** @param   link	The communications link that the <lang="JAVA">PgmDescriptor</lang> will be written to.
    ** @return  The size.
    **
    **/
    public int writeSize(CommLink link)
    {
        int size = 0;

        size += link.writeSize(m_pgmLib);
        size += link.writeSize(m_pgmName);						
        // Four bytes for the program type int.
        size += 4;
        // Four bytes for the module count int, written ahead of the modules.
        size += 4;

        for (int i=0; i<m_modules.length; i++)
        {
            size += m_modules[i].writeSize(link);
        }

        return size;
    }

    /**
    ** <p>Write the contents of this <lang="JAVA">PgmDescriptor</lang> to the given <lang="JAVA">CommLink</lang>.</p>
    **
    ** @param   link	The communications link that the <lang="JAVA">PgmDescriptor</lang> will be written to.
    **
    ** @exception   IOException
    **   If an I/O error occurs.
    **
    **/
    public void write(CommLink link) throws IOException
    {
        // Upper-casing for types other than 2 mirrors the case handling in read().
        link.writeString((m_pgmType != 2) ? m_pgmLib.toUpperCase() : m_pgmLib);
        link.writeString((m_pgmType != 2) ? m_pgmName.toUpperCase() : m_pgmName);
        link.writeInt(m_pgmType);
        link.writeInt(m_modules.length);
        for (int i=0; i<m_modules.length; i++)
        {
            m_modules[i].write(link);
        }
    }

    /**
  ** <p>Compares this object with the specified object for order.</p> 
  **
  **   @param obj The object to be compared.
  **   @return  Returns a negative integer, zero, or a positive integer 
  **            as this object is less than, equal to, or greater
  **            than the specified object.
  **
  **/
  public int compareTo(Object obj)
  {
    // Compares against the other object's toString, which for a PgmDescriptor is its path. This is
    // consistent with how read() and the constructors set the path.
    return this.m_pgmPath.compareTo(obj.toString());
  }
}
