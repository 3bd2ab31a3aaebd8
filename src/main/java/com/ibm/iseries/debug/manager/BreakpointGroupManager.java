/*
 * Keeps the debugger's breakpoint groups indexed both by name and by integer id, tracks which
 * group is current along with its color, and reads and writes every group with its breakpoints
 * through a PgmEnvironment stream. init must run after construction so a default group exists and
 * is current, and after cleanUp the maps are null, so no other method may be called. Group changes
 * go to registered listeners as BreakpointGroupEvents. Breakpoint changes caused by removing,
 * moving or loading groups go through the BreakpointManager, or through the "rbrk", "abrk" and
 * "dbrk" actions, which take their breakpoints from the line-breakpoint context set on the action
 * group. saveEnvironment writes fields in exactly the order openEnvironment reads them, so the two
 * must change together.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.BreakpointGroup;
import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.event.BreakpointGroupEvent;
import com.ibm.iseries.debug.listener.BreakpointGroupListener;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Manager;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.plaf.ColorUIResource;

public class BreakpointGroupManager extends Manager {

  /**
   * Key this manager reports from getKey; other code uses the same string with getManager.
   */
  public static final String KEY = "brkgrpmgr";

  private DebugContext m_ctxt = null;

  /**
   * Both maps hold the same BreakpointGroup objects; addGroup and removeGroups update both, while
   * changeGroup rekeys only the name map because a group's id never changes.
   */
  private HashMap m_byName = null;
  private HashMap m_byId = null;

  /**
   * A value of -1 means no group; setCurrentGroup sets the last group equal to the current one,
   * and getGroupColor(int) consults both cached colors before any map lookup.
   */
  private int m_currentGroup = -1;
  private ColorUIResource m_currentColor = null;
  private int m_lastGroup = -1;
  private ColorUIResource m_lastColor = null;
  private ColorUIResource m_defaultColor = null;
  /**
   * Pre-incremented before each new group, so from -1 the default group gets id 0; openEnvironment
   * raises it to the highest id it loads, so after ids 0 and 2 are read, the next new group gets
   * 3.
   */
  private int m_nextGroupId = -1;

  public BreakpointGroupManager(DebugContext ctxt) {
    m_ctxt = ctxt;
    m_byName = new HashMap();
    m_byId = new HashMap();

    // Red is returned for unknown groups and is the color of the default group.
    m_defaultColor = new ColorUIResource(Color.red);
  }

  public String getKey() {
    return KEY;
  }

  public void init() {
    createDefaultGroup();
  }

  public void cleanUp() {
    super.cleanUp();

    m_byName.clear();
    m_byId.clear();

    m_ctxt = null;
    m_byName = null;
    m_byId = null;

    m_currentColor = null;
    m_lastColor = null;
    m_defaultColor = null;
  }

  public int getCount() {
    return m_byId.size();
  }

  public boolean groupExists(String groupName) {
    // If we can find it, exists...
    return (m_byName.get(groupName) != null);
  }

  public int getGroupCount() {
    return m_byName.size();
  }

  public BreakpointGroup getGroup(String groupName) {
    return (BreakpointGroup)m_byName.get(groupName);
  }

  public BreakpointGroup getGroup(int id) {
    return (BreakpointGroup)m_byId.get(new Integer(id));
  }

  /**
   * Copies the values into a new list and sorts it with BreakpointGroup's natural ordering, so
   * callers may change the result without touching the maps.
   */
  public ArrayList getGroups() {
    ArrayList sorted = new ArrayList();

    for(Iterator i = m_byName.values().iterator(); i.hasNext();) {
      sorted.add(i.next());
    }
    Collections.sort(sorted);

    return sorted;
  }

  /**
   * Collections.binarySearch calls each element's compareTo with the String key, so this result
   * depends on BreakpointGroup comparing against a name; a missing name yields the negative
   * insertion point minus one.
   */
  public int sortOrder(String groupName) {
    ArrayList sorted = new ArrayList();

    for(Iterator i = m_byName.values().iterator(); i.hasNext();) {
      sorted.add(i.next());
    }
    Collections.sort(sorted);

    int order = Collections.binarySearch(sorted, groupName);
    sorted.clear();
    sorted = null;
    return order;
  }

  /**
   * The event fires only after both maps hold the group, so listeners can look it up by name or by
   * id.
   */
  public void addGroup(BreakpointGroup group, boolean fireEvent){
    m_byName.put(group.getGroupName(), group);
    m_byId.put(new Integer(group.getGroupId()), group);

    if(fireEvent) {
      BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 3, group);
      fireBreakpointGroupEvent(evt);
    }
  }

  /**
   * An existing name makes this a no-op, and the id counter is not advanced in that case.
   */
  public void addGroup(String groupName, ColorUIResource color, boolean fireEvent) {
    // If it doesn't exist...
    if(!groupExists(groupName)) {
      BreakpointGroup group = new BreakpointGroup(m_ctxt, groupName, ++m_nextGroupId, color);
      addGroup(group, fireEvent);
    }
  }

  public void removeGroup(String groupName, boolean fireEvent) {
    removeGroups(new String[] {groupName}, fireEvent);
  }

  /**
   * All names are first taken out of both maps, then a new current group is chosen if needed, and
   * only then are events fired and breakpoints discarded; names not found leave null slots in the
   * removed array.
   */
  public void removeGroups(String[] groups, boolean fireEvent) {
    boolean removeCurrent = false;

    BreakpointGroup[] removed = new BreakpointGroup[groups.length];
    int index = 0;
    for(int i=0; i<groups.length; i++) {
      BreakpointGroup group = (BreakpointGroup)m_byName.get(groups[i]);
      if (group != null) {
        m_byName.remove(group.getGroupName());
        m_byId.remove(new Integer(group.getGroupId()));

        removed[index++] = group;

        if (!removeCurrent) {
          if (group.getGroupId() == m_currentGroup) {
            removeCurrent = true;
          }
        }
      }
    }

    // The replacement is the group named by MRI.get("DBG_DEFAULT") if it remains, otherwise
    // whichever name the HashMap iterator yields first; if every group was removed, next() throws
    // NoSuchElementException.
    if(removeCurrent) {
      BreakpointGroup defaultGroup = (BreakpointGroup)m_byName.get(MRI.get("DBG_DEFAULT"));
      if(defaultGroup == null) {
        setCurrentGroup((String)m_byName.keySet().iterator().next());
      } else {
        setCurrentGroup(defaultGroup.getGroupName());
      }
    }

    // Clean up removed...
    for(int i=0; i<removed.length; i++) {
      if(removed[i] != null){
        if(fireEvent) {
          BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 4, removed[i]);
          fireBreakpointGroupEvent(evt);
        }

        // The action should update the debug engine and remove all breakpoints...
        if(removed[i].hasBreakpoints()) {
          // The descriptors are taken before the group's cleanUp and handed to the "rbrk" action
          // through the shared line-breakpoint context, so the action removes exactly this group's
          // breakpoints.
          ArrayList context = removed[i].getDescriptors();
          removed[i].cleanUp();
          removed[i] = null;

          // Set the context...
          m_ctxt.getActionGroup().setLnBrkContext(context);

          // Get the action, the action should fire any necessary events related
          // to breakpoints being removed...
          m_ctxt.getAction("rbrk").run();
        } else {
          removed[i].cleanUp();
          removed[i] = null;
        }
      }
      removed[i] = null;
    }
  }


  /**
   * Nothing happens, and no event fires, when both the name and the color are unchanged; the event
   * carries the original name and color so listeners can find what they showed before.
   */
  public void changeGroup(String origName,
                          String newName,
                          ColorUIResource newColor,
                          boolean fireEvent){
    BreakpointGroup group = (BreakpointGroup)m_byName.get(origName);
    if(group != null) {
      ColorUIResource origColor = group.getColor();

      // newName and newColor must be non-null, since equals is called on them.
      if(!newName.equals(origName) || !newColor.equals(origColor)){
        group.setGroupName(newName);
        group.setColor(newColor);

        // Put forward the renaming
        m_byName.remove(origName);
        m_byName.put(newName, group);

        // Adjust the current and last colors
        if (m_currentGroup == group.getGroupId()) {
          // The cached colors are refreshed because getGroupColor(int) returns them before it
          // looks at the group itself.
          m_currentColor = newColor;
        }
        if (m_lastGroup == group.getGroupId()) {
          m_lastColor = newColor;
        }

        if(fireEvent) {
          BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 5, group, origName, origColor);
          fireBreakpointGroupEvent(evt);
        }
      }
    }
  }


  /**
   * Falls back to the default red for an unknown name rather than returning null.
   */
  public ColorUIResource getGroupColor(String groupName) {
    BreakpointGroup group = getGroup(groupName);
    if(group != null) {
      return group.getColor();
    }
    return m_defaultColor;
  }

  public ColorUIResource getGroupColor(int groupId) {
    if (groupId == m_currentGroup) {
      return m_currentColor;
    } else if (groupId == m_lastGroup) {
      return m_lastColor;
    }
    BreakpointGroup group = getGroup(groupId);
    if(group != null) {
      return group.getColor();
    }
    return m_defaultColor;
  }


  /**
   * An unknown name leaves the current and last groups unchanged.
   */
  public void setCurrentGroup(String groupName) {
    BreakpointGroup group = getGroup(groupName);
    if(group != null){
      m_currentGroup = group.getGroupId();
      m_currentColor = group.getColor();

      m_lastGroup = m_currentGroup;
      m_lastColor = m_currentColor;
    }
  }

  public void setCurrentGroup(int groupId) {
    BreakpointGroup group = getGroup(groupId);
    if(group != null){
      m_currentGroup = groupId;
      m_currentColor = group.getColor();

      m_lastGroup = m_currentGroup;
      m_lastColor = m_currentColor;
    }
  }

  /**
   * Returns an empty string when there is no current group, as after clearEnvironment sets the id
   * to -1.
   */
  public String getCurrentGroupName() {
    String name = "";

    BreakpointGroup group = getGroup(m_currentGroup);
    if (group != null) {
      name = group.getGroupName();
    }

    return name;
  }

  public int getCurrentGroupId() {
    return m_currentGroup;
  }

  public ColorUIResource getCurrentGroupColor() {
    return m_currentColor;
  }

  /**
   * Works on a shallow copy, so clearing it at the end leaves the caller's list intact.
   */
  public void moveBreakpoints(int origId, int newId, ArrayList descriptors) {
    ArrayList toMove = (ArrayList)descriptors.clone();

    BreakpointManager mgr = (BreakpointManager)m_ctxt.getManager(BreakpointManager.KEY);

    // First notify the before moving...
    BreakpointEvent evt = new BreakpointEvent(this, 5, toMove);
    // BreakpointManager handles type 5 by removing each descriptor at its offset from its view's
    // list, so the breakpoints leave before their group id changes.
    mgr.fireBreakpointEvent(evt);
    evt.cleanUp();
    evt = null;

    // Now, update the breakpoint descriptors data...
    int size = toMove.size();
    for(int i=0; i<size; i++) {
      ((BreakpointDescriptor)(toMove.get(i))).setGroupId(newId);
    }

    // Now notify the breakpoints have moved...
    evt = new BreakpointEvent(this, 6, toMove);
    // BreakpointManager handles type 6 like an addition, re-adding each descriptor unless its
    // state is 3 or its offset already exists, so listeners see it arrive under the new group id.
    mgr.fireBreakpointEvent(evt);
    evt.cleanUp();
    evt = null;

    // Clean up...
    toMove.clear();
    toMove = null;
  }

  /**
   * Each listener is cast to BreakpointGroupListener, so only such listeners may be registered
   * with this manager.
   */
  public void fireBreakpointGroupEvent(BreakpointGroupEvent evt) {
    int count = m_listeners.size();
    for(int i=0; i<count; i++) {
      ((BreakpointGroupListener)m_listeners.get(i)).breakpointGroupChanged(evt);
    } // for
  }


  /**
   * Adds the group without an event and makes it current before the type 1 event fires, so
   * listeners already see a current group; both init and an empty openEnvironment use it.
   */
  private void createDefaultGroup() {
    BreakpointGroup defaultGroup = new BreakpointGroup(m_ctxt,
                                                        MRI.get("DBG_DEFAULT"),
                                                        ++m_nextGroupId,
                                                        m_defaultColor);
    addGroup(defaultGroup, false);
    setCurrentGroup(defaultGroup.getGroupName());

    BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 1);
    fireBreakpointGroupEvent(evt);
  }

  /**
   * Leaves no groups and no current group, and resets the id counter so the next group created
   * gets id 0.
   */
  public void clearEnvironment(boolean changeTo) {
    Iterator iter = m_byName.values().iterator();
    BreakpointGroup current = null;
    while (iter.hasNext()) {
      current = (BreakpointGroup)(iter.next());
      current.cleanUp();
    }

    m_byName.clear();
    m_byId.clear();

    m_currentGroup = -1;
    m_lastGroup = -1;
    m_nextGroupId = -1;
    m_currentColor = null;
    m_lastColor = null;

    BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 2);
    fireBreakpointGroupEvent(evt);
  }


  /**
   * Returns the number of breakpoint descriptors read; when both origLib and newLib are non-empty,
   * programs saved under origLib load under newLib, so "A" to "B" turns library A into B.
   */
  public int openEnvironment(PgmEnvironment pgmEnv,
                                 String origLib,
                                 String newLib) throws IOException {
    int result = 0;

    int numGroups = pgmEnv.readInt();
    // A negative stored current id makes the first group read the current one.
    int currentGroup = pgmEnv.readInt();

    ArrayList enableList  = new ArrayList();
    ArrayList disableList = new ArrayList();

    // Check the library renaming...
    boolean rename = ((origLib.length() > 0) && (newLib.length() > 0));

    for(int i=0; i<numGroups; i++) {
      String groupName = pgmEnv.readString();
      int groupId = pgmEnv.readInt();
      if(groupId >= m_nextGroupId) {
        m_nextGroupId = groupId;
      }
      if(currentGroup < 0) {
        currentGroup = groupId;
      }

      // Read the RGB color...
      int rValue = pgmEnv.readInt();
      int gValue = pgmEnv.readInt();
      int bValue = pgmEnv.readInt();

      ColorUIResource color = new ColorUIResource(new Color(rValue, gValue, bValue));

      addGroup(new BreakpointGroup(m_ctxt, groupName, groupId, color), false);

      // Load all program breakpoints...
      int numPrograms = pgmEnv.readInt();
      for(int j=0; j<numPrograms; j++) {
        String pgmLib  = pgmEnv.readString();
        String pgmName = pgmEnv.readString();
        int pgmType    = pgmEnv.readInt();

        // A type 2 program with an empty library is given the library "*DEFAULT" before any
        // renaming is applied.
        if((pgmType == 2) && (pgmLib.length() == 0)) {
          pgmLib = "*DEFAULT";
        }

        if(rename && (pgmLib.equals(origLib))) {
          pgmLib = newLib;
        }

        // Program name, library name & type
        String tmpId = pgmLib + " " + pgmName + " " + pgmType + " ";

        int numModules = pgmEnv.readInt();
        for(int k=0; k<numModules; k++) {

          // Module name
          String moduleName = pgmEnv.readString();

          int numInsts = pgmEnv.readInt();

          String tmpView = tmpId;
          for(int l=0; l<numInsts; l++) {

            // If this is the first instance, get the view index.
            if(l == 0) {
              // The view index is stored once per module, before the first instance, matching
              // saveEnvironment; only values above zero are passed to the PgmManager.
              int view = pgmEnv.readInt();
              tmpView = tmpView + (moduleName + " " + view);
              if(pgmType != 2) {
                tmpView = tmpView.toUpperCase();
              }

              if(view > 0) {
                PgmManager pmgr = (PgmManager)m_ctxt.getManager("pgmmgr");
                pmgr.setInitialViewIndex(pgmLib, pgmName, pgmType, moduleName, view);
              }
            }

            // Offset
            int offset = pgmEnv.readInt();
            int state = pgmEnv.readInt();
            String condition = pgmEnv.readString();

            BreakpointDescriptor desc = new BreakpointDescriptor(tmpView, offset, groupId, state, condition, "");
            result++;

            // State 1 goes to the enable list, state 2 to both lists, and any other state is
            // counted in result but applied by neither action.
            switch(state) {
              case 1: {
                enableList.add(desc);
                break;
              } // case
              case 2: {
                enableList.add(desc);
                disableList.add(desc);
                break;
              } // case
            } // switch
          } // for - instance
        } // for - modules
      } // for - programs
    } // for - each group

    // All groups are added before the current group is set, so its id can be found; "abrk" runs
    // before "dbrk" so that state 2 breakpoints exist before they are disabled.
    if(numGroups > 0) {
      // Set the current group...
      setCurrentGroup(currentGroup);
      BreakpointGroupEvent evt = new BreakpointGroupEvent(this, 1);
      fireBreakpointGroupEvent(evt);

      BreakpointManager bmgr = (BreakpointManager)m_ctxt.getManager(BreakpointManager.KEY);

      // Now we must enable all the breakpoints then disable those that need to be disabled...
      int enableSize = enableList.size();
      if(enableSize > 0) {
        // Load the breakpoints as a context
        m_ctxt.getActionGroup().setLnBrkContext(enableList);

        // Get the action, the action should do all the real work and update
        // the views and breakpoint actions appropriately.
        m_ctxt.getAction("abrk").run();
        enableList.clear();
        enableList = null;

        // The pending counts let the BreakpointManager report outstanding work, since it
        // decrements them as add and disable events arrive.
        bmgr.setPendingAdd(enableSize);
      }

      // Now disable all appropriate
      int disableSize = disableList.size();
      if(disableSize > 0) {
        // Load the breakpoints as a context
        m_ctxt.getActionGroup().setLnBrkContext(disableList);

        // Get the action, the action should do all the real work and update
        // the views and breakpoint actions appropriately.
        m_ctxt.getAction("dbrk").run();
        disableList.clear();
        disableList = null;

        bmgr.setPendingDisable(disableSize);
      }
    } // if group exists
    else {
      // No groups were read so re-create default group...
      createDefaultGroup();
    }

    return result;
  }

  /**
   * Groups are written in sorted order, and the current id is written as -1 when there is none.
   */
  public void saveEnvironment(PgmEnvironment pgmEnv) throws IOException {
    ArrayList groups = getGroups();
    int numGroups = groups.size();

    // Write the number of groups...
    pgmEnv.writeInt(numGroups);
    // Write the current group id
    pgmEnv.writeInt(m_currentGroup);

    for(int i=0; i<numGroups; i++) {
      BreakpointGroup group = (BreakpointGroup)groups.get(i);

      // Write the group name
      pgmEnv.writeString(group.getGroupName());
      // Write the group id
      pgmEnv.writeInt(group.getGroupId());

      // Write the group color's RGB values.
      Color color = group.getColor();
      pgmEnv.writeInt(color.getRed());
      pgmEnv.writeInt(color.getGreen());
      pgmEnv.writeInt(color.getBlue());

      if(group.hasBreakpoints()) {
        ArrayList programs = group.getPrograms();
        int numPrograms = programs.size();

        // A first pass counts only programs and modules that have breakpoints, since these counts
        // precede their data; a group with three programs where only the first and third have
        // breakpoints writes 2.
        int actualPrograms = 0;
        int numModulesPerProgram[] = new int[numPrograms];

        // Get current number of program, modules
        for(int j=0; j<numPrograms; j++) {
          BreakpointGroup.Program prog = (BreakpointGroup.Program)programs.get(j);
          numModulesPerProgram[j] = 0;

          if(prog.hasBreakpoints()) {
            actualPrograms++;

            ArrayList modules = prog.getModules();
            int numModules = modules.size();

            for(int k=0; k<numModules; k++) {
              BreakpointGroup.Module module = (BreakpointGroup.Module)modules.get(k);
              if(module.hasBreakpoints()) {
                numModulesPerProgram[j]++;
              }
            }
          }
        }

        // Write number of programs with breakpoints
        pgmEnv.writeInt(actualPrograms);

        PgmManager pmgr = (PgmManager)m_ctxt.getManager("pgmmgr");

        for(int j=0; j<numPrograms; j++) {
          BreakpointGroup.Program prog = (BreakpointGroup.Program)programs.get(j);

          if(prog.hasBreakpoints()) {
            // Write program library and name, program type
            // and number of modules...
            pgmEnv.writeString(prog.getPgmLibrary());
            pgmEnv.writeString(prog.getPgmName());
            pgmEnv.writeInt(prog.getPgmType());
            pgmEnv.writeInt(numModulesPerProgram[j]);

            ArrayList modules = prog.getModules();
            int numModules = modules.size();

            for(int k=0; k<numModules; k++) {
              BreakpointGroup.Module module = (BreakpointGroup.Module)modules.get(k);
              if(module.hasBreakpoints()) {
                ArrayList descs = module.getDescriptors();

                // Write the module name
                pgmEnv.writeString(module.getModuleName());
                // Write the number of breakpoints for this module...
                int numBps = descs.size();
                pgmEnv.writeInt(numBps);

                for(int l=0; l<numBps; l++) {
                  BreakpointDescriptor desc = (BreakpointDescriptor)descs.get(l);

                  // If this is the first breakpoint, we need to grab the instance
                  // number and write it to the output file...
                  if(l == 0) {
                    // The view index comes from the first descriptor's view id and is written once
                    // per module, where openEnvironment reads it on its first instance.
                    int view = pmgr.getModule(desc.getViewId()).getViewIndex(desc.getViewId());
                    pgmEnv.writeInt(view);
                  }

                  pgmEnv.writeInt(desc.getOffset());
                  pgmEnv.writeInt(desc.getState());
                  pgmEnv.writeString(desc.getCondition());
                } // for - breakpoints within module
              } // if modules has breakpoints
            } // for - modules within program
          } // if program has breakpoints
        } // for - programs within group
      } else {
        // Write number of programs with breakpoints
        pgmEnv.writeInt(0);
      } // if group has breakpoints
    } // for - groups
  }

}
