/*
 * Tracks, for one named and colored breakpoint group, which programs and modules hold breakpoints
 * carrying its group id. The group registers with the breakpoint manager on construction and
 * updates a two-level tree of Program and Module objects from each breakpoint event; cleanUp
 * undoes the registration. Programs are kept sorted by path and modules by module name, each
 * insert going to the binary-search insertion point, and lookups pass a plain String key because
 * every compareTo here compares against the other object's toString(). A Module holds no
 * breakpoints of its own: it keeps the manager's Breakpoints table for its view and filters it by
 * the group id.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.listener.BreakpointListener;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.util.DebugContext;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.plaf.ColorUIResource;

public class BreakpointGroup implements BreakpointListener, Comparable
{
  private BreakpointManager m_brkMgr = null;
  private PgmManager        m_pgmMgr  = null;
  private String            m_name    = "";
  private int               m_id      = -1;
  private ColorUIResource   m_color   = null;
  /**
   * Program objects kept sorted by program path; every binarySearch on this list depends on that
   * order.
   */
  private ArrayList         m_programs = null;
  
  // group constructor, specify name, id, and color to use
  public BreakpointGroup(DebugContext context, String name, int id, ColorUIResource color)
  {
    // The context must supply managers under "brkmgr" and "pgmmgr"; once registered, the manager
    // keeps this group as a listener until cleanUp removes it.
    m_name = name;
    m_id = id;
    m_color = color;
    
    m_programs = new ArrayList();
    m_brkMgr = (BreakpointManager)context.getManager("brkmgr");
    m_pgmMgr = (PgmManager)context.getManager("pgmmgr");
    
    m_brkMgr.insertListener(this);
  }
  
  // get the name of the group
  public String getGroupName()
  {
    return m_name;
  }
  
  // set the group name
  public void setGroupName(String name)
  {
    m_name = name;
  }
  
  // get the group id
  public int getGroupId()
  {
    return m_id;
  }
  
  // get the color used with the group
  public ColorUIResource getColor()
  {
    return m_color;
  }
  
  // set the color used with the group
  public void setColor(ColorUIResource color)
  {
    m_color = color;
  }
  
  // clean up group, call when no longer needed
  public void cleanUp()
  {
    // After this the group is unusable: the name, program list and manager references become null,
    // so any later lookup, compare or event would throw. Programs are cleaned before the list is
    // cleared.
    m_name = null;
    
    int len = m_programs.size();
    
    for ( int x = 0; x < len; ++x )
    {
      ((Program)m_programs.get(x)).cleanUp();
    }
    
    m_programs.clear();
    m_programs = null;
    
    m_brkMgr.removeListener(this);
    m_brkMgr = null;
    m_pgmMgr = null;
  }
  
  // does group have any breakpoints set
  public boolean hasBreakpoints()
  {
    boolean hasBreakpoints = false;
    
    // A program stays listed only while some module of it holds this group's breakpoints, so a
    // non-empty list means the group has breakpoints.
    hasBreakpoints = m_programs.size() > 0;
    
    return hasBreakpoints;
  }
  
  // does group contain the specified program and have breakpoints in it?
  public boolean containsProgram(String viewId)
  {
    boolean contains = false;
    
    // The view id is mapped to its program path first, because the list is ordered by path.
    String pgmPath = m_pgmMgr.getPgmPath(viewId);
    
    contains = Collections.binarySearch(m_programs, pgmPath) >= 0;
    
    return contains;
  }
  
  // get the program descriptor for the specified module's program
  public Program getProgram(String viewId)
  {
    Program program = null;
    
    String pgmPath = m_pgmMgr.getPgmPath(viewId);
    int pos = Collections.binarySearch(m_programs, pgmPath);
    
    if ( pos >= 0 )
    {
      program = (Program)m_programs.get(pos);
    }
    
    return program;
  }
  
  // return the programs list
  public ArrayList getPrograms()
  {
    return m_programs;
  }
  
  // get the position of the program within the sorted programs list
  public int programSortOrder(String viewId)
  {
    // Returns the raw binarySearch result: the index when found, otherwise -(insertion point)-1.
    return Collections.binarySearch(m_programs, viewId);
  }
  
  // fill the specified arraylist with breakpoints, sorted by addr in module
  public void getDescriptors(ArrayList breakpoints)
  {
    // Appends without clearing the caller's list; order is program path, then module name, then
    // offset within each module.
    int len = m_programs.size();
    
    for ( int x = 0; x < len; ++x )
    {
      ((Program)m_programs.get(x)).getDescriptors(breakpoints);
    }
  }
  
  // return arraylist filled with breakpoints, sorted by addr in module
  public ArrayList getDescriptors()
  {
    ArrayList breakpoints = new ArrayList();
    getDescriptors(breakpoints);
    return breakpoints;
  }

 
  /***************** private methods ******************/
  private Program addProgram(String viewId)
  {
    // Returns the Program already listed for the view's path, or creates one and inserts it in
    // sorted place, so repeated adds reuse one object.
    Program program = null;
    
    String pgmPath = m_pgmMgr.getPgmPath(viewId);
    int pos = Collections.binarySearch(m_programs, pgmPath);
    if ( pos < 0 )
    {
      program = new Program(viewId);
      // binarySearch returned -(insertion point)-1; for pos -3 this gives 2.
      pos = (pos * -1) -1;
      m_programs.add(pos, program);
    }
    else
    {
      program = (Program)m_programs.get(pos);
    }
    
    return program;
  }
  
  /**
   * The Program's modules are cleaned before it leaves the list; an unknown path is ignored.
   */
  private void removeProgram(String viewId)
  {
    String pgmPath = m_pgmMgr.getPgmPath(viewId);
    int pos = Collections.binarySearch(m_programs, pgmPath);
    if ( pos >= 0 )
    {
      ((Program)m_programs.get(pos)).cleanUp();
      m_programs.remove(pos);
    }
  }

  /**
   * Pruning follows what the shared tables still hold: the module goes once its table has no
   * breakpoints of this group, then the program goes once it has no modules left.
   */
  private void breakpointRemoved(String viewId)
  {
    Program program = getProgram(viewId);
    
    if ( program != null )
    {
      program.breakpointRemoved(viewId);
      if ( !program.hasBreakpoints() )
      {
        removeProgram(viewId);
      }
    }
  }
  
  // track programs and modules of this group's breakpoints as they are added or removed
  public void breakpointChanged(BreakpointEvent event)
  {
    // Types 3 and 4 skip the descriptor loop; types 1 and 6 add, 2 and 5 prune, and any other type
    // walks the descriptors without effect.
    switch ( event.getType() )
    {
      // these event types are ignored
      case 3:
      case 4:
        break;
        
      default:
        int count = event.getCount();
        
        for ( int x = 0; x < count; ++x )
        {
          BreakpointDescriptor brkDesc = event.getDescriptorAt(x);
          // Only descriptors carrying this group's id change this tree; those of other groups pass
          // through.
          if ( brkDesc.getGroupId() == m_id )
          {
            switch ( event.getType() )
            {
              case 1:
              case 6:
                // addModule is private to Program but callable here since Program is an inner
                // class of this one.
                addProgram(brkDesc.getViewId()).addModule(brkDesc.getViewId());
                break;
                
              case 2:
              case 5:
                breakpointRemoved(brkDesc.getViewId());
                break;
            }
          }
        }
    }
  }


  // return group name
  public String toString()
  {
    return m_name;
  }
  
  // Comparable, compares group name
  public int compareTo(Object o)
  {
    // Compares with o.toString(), so a group sorts against another group or a plain String name.
    return m_name.compareTo(o.toString());
  }
  
  /********************************************************************************/
  /*******************  Program defines program with breakpoints ******************/
  /********************************************************************************/
  public class Program implements Comparable
  {
    /**
     * Copied once from the program manager's descriptor at construction; m_pgmPath is the sort key
     * and the toString value.
     */
    private String    m_pgmPath = "";
    private String    m_pgmLib  = "";
    private String    m_pgmName = "";
    private int       m_pgmType = -1;
    private ArrayList m_modules = null;
    
    /**
     * The program manager must return a descriptor for this view id, as its fields are read at
     * once.
     */
    public Program(String viewId)
    {
      PgmDescriptor pgm = m_pgmMgr.getProgram(viewId);
      m_pgmPath = pgm.getPgmPath();
      m_pgmLib = pgm.getPgmLibrary();
      m_pgmName = pgm.getPgmName();
      m_pgmType = pgm.getPgmType();
      
      m_modules = new ArrayList();
    }
    
    /**
     * Each Module only drops its table reference; the manager's tables are left as they are.
     */
    public void cleanUp()
    {
      int len = m_modules.size();
      for ( int x = 0; x < len; ++x )
      {
        ((Module)m_modules.get(x)).cleanUp();
      }
      m_modules.clear();
      m_modules = null;
    }

    public int getGroupId()
    {
      return m_id;		
    }

    public String getPgmPath()
    {
      return m_pgmPath;
    }
    
    public String getPgmLibrary()
    {
      return m_pgmLib;
    }
    
    public String getPgmName()
    {
      return m_pgmName;
    }
    
    public int getPgmType()
    {
      return m_pgmType;
    }
    
    public boolean hasBreakpoints()
    {
      boolean hasBreakpoints = false;
    
      // Modules are removed once they hold none of this group's breakpoints, so any module left
      // means breakpoints remain.
      hasBreakpoints = m_modules.size() > 0;
    
      return hasBreakpoints;
    }
    
    public boolean containsModule(String viewId)
    {
      boolean contains = false;
    
      // Searches with the module name for the viewId, as addModule stores modules by module name.
      int pos = Collections.binarySearch(m_modules, m_pgmMgr.getModuleName(viewId));
    
      contains = pos >= 0;
    
      return contains;
    }
    
    public Module getModule(String viewId)
    {
      Module module = null;
    
      String moduleName = m_pgmMgr.getModuleName(viewId);
      int pos = Collections.binarySearch(m_modules, moduleName);
    
      if ( pos >= 0 )
      {
        module = (Module)m_modules.get(pos);
      }
    
      return module;
    }
    
    public ArrayList getModules()
    {
      return m_modules;
    }
    
    public int moduleSortOrder(String viewId)
    {
      return Collections.binarySearch(m_modules, viewId);
    }
    
    public void getDescriptors(ArrayList breakpoints)
    {
      // Appends each module's group-filtered, offset-sorted descriptors in module-name order.
      int len = m_modules.size();
    
      for ( int x = 0; x < len; ++x )
      {
        ((Module)m_modules.get(x)).getDescriptors(breakpoints);
      }
    }
    
    public ArrayList getDescriptors()
    {
      ArrayList breakpoints = new ArrayList();
      getDescriptors(breakpoints);
      return breakpoints;
    }
    
    // get index of the breakpoint at offset within the first module's sorted descriptors
    public int descriptorIndex(int offset)
    {
      // Needs at least one module, since get(0) throws on an empty list. The result is the
      // binarySearch value in the first module, negative when no breakpoint of this group sits at
      // the offset.
      int pos = -1;
      
      Module module = (Module)m_modules.get(0);
      if ( module != null )
      {
        ArrayList descriptors = module.getDescriptors();
        pos = Collections.binarySearch(descriptors, new Integer(offset));
        // The list is a fresh one built by Breakpoints.getDescriptors, so clearing it empties only
        // the temporary.
        descriptors.clear();
      }
      
      return pos;
    }
    
    
    // add module if needed for view id
    private Module addModule(String viewId)
    {
      // A new Module wraps the Breakpoints table the manager holds for this view id.
      Module module = null;
      
      String moduleName = m_pgmMgr.getModuleName(viewId);
      int pos = Collections.binarySearch(m_modules, moduleName);
      
      if ( pos < 0 )
      {
        Breakpoints breakpoints = m_brkMgr.getBreakpoints(viewId);
        module = new Module(moduleName, breakpoints);
        // Same insertion-point conversion as in addProgram.
        pos = (pos * -1) -1;
        m_modules.add(pos, module);
      }
      else
      {
        module = (Module)m_modules.get(pos);
      }
      
      return module;
    }
    
    
    private void removeModule(String viewId)
    {
      String moduleName = m_pgmMgr.getModuleName(viewId);
      int pos = Collections.binarySearch(m_modules, moduleName);
      if ( pos >= 0 )
      {
        ((Module)m_modules.get(pos)).cleanUp();
        m_modules.remove(pos);
      }
    }
    
    /**
     * A module that is not found, or that still holds this group's breakpoints, is left in place.
     */
    private void breakpointRemoved(String viewId)
    {
      Module module = getModule(viewId);
      if ( module != null && !module.hasBreakpoints() )
      {
        removeModule(viewId);
      }
    }
  
    // return program path
    public String toString()
    {
      return m_pgmPath;
    }
    
    // Comparable, compares program path
    public int compareTo(Object o)
    {
      return m_pgmPath.compareTo(o.toString());
    }
  }
     
  /*****************************************************************************************/
  /*******************  Module defines a module containing breakpoints  ********************/
  /*****************************************************************************************/
  public class Module implements Comparable
  {
    private String m_moduleName = "";
    /**
     * The manager's table for the module's view, shared with the manager and other groups; this
     * class only reads it.
     */
    private Breakpoints m_breakpoints = null;
    
    public Module(String moduleName, Breakpoints breakpoints)
    {
      m_moduleName = moduleName;
      m_breakpoints = breakpoints;
    }
    
    /**
     * Drops the reference only; any later call that reads the table would throw.
     */
    public void cleanUp()
    {
      m_breakpoints = null;
    }
    
    public String getModuleName()
    {
      return m_moduleName;
    }

    public int getGroupId()
    {
      return m_id;		
    }

    public boolean hasBreakpoints()
    {
      // Counts by scanning the whole table for this group's id, so cost grows with every
      // breakpoint of the module.
      return m_breakpoints.getCount(m_id) > 0;
    }
    
    public int getBreakpointCount()
    {
      return m_breakpoints.getCount(m_id);
    }
    
    public BreakpointDescriptor getDescriptor(int offset)
    {
      // Not filtered by this group: returns whatever descriptor sits at the offset, unless its
      // group id is negative.
      return m_breakpoints.getDescriptor(offset);
    }
    
    public void getDescriptors(ArrayList breakpoints)
    {
      m_breakpoints.getDescriptors(breakpoints, m_id);
    }
    
    public ArrayList getDescriptors()
    {
      return m_breakpoints.getDescriptors(m_id);
    }
    
    // get index of the breakpoint at offset within the sorted descriptors
    public int descriptorSortOrder(int offset)
    {
      int pos = 0;
      
      // The list is freshly built and sorted by offset, so an Integer key works through the
      // descriptor's compareTo; for offsets {8, 20, 40}, offset 20 gives 1 and offset 30 gives -3.
      ArrayList descriptors = m_breakpoints.getDescriptors(m_id);
      pos = Collections.binarySearch(descriptors, new Integer(offset));
      descriptors.clear();
      
      return pos;
    }

    // return module name
    public String toString()
    {
      return m_moduleName;
    }
    
    // Comparable, compares module name
    public int compareTo(Object o)
    {
      return m_moduleName.compareTo(o.toString());
    }
  }
}
