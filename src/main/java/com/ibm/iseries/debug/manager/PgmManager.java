package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.ModuleDescriptor;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.ViewDescriptor;
import com.ibm.iseries.debug.event.PgmEvent;
import com.ibm.iseries.debug.listener.PgmListener;
import com.ibm.iseries.debug.request.AddPgmRequest;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Keeps the programs the host has added, sorted by program path, and finds their modules and views
 * by view id ("LIB NAME TYPE MODULE VIEWINDEX").
 */
public class PgmManager extends Manager {

  public static final String KEY = "pgmmgr";

  private DebugContext m_ctxt = null;
  /** All programs sorted by path; the Programs tree shows each type in this order. */
  private ArrayList m_programs = null;
  /** view id -> View */
  private HashMap m_views = null;
  /** module key -> ModuleDescriptor */
  private HashMap m_modules = null;
  /** module key -> Integer view index to select when the module arrives */
  private HashMap m_initialViews = null;

  public PgmManager(DebugContext ctxt) {
    m_ctxt = ctxt;
    m_programs = new ArrayList();
    m_views = new HashMap();
    m_modules = new HashMap();
    m_initialViews = new HashMap();
  }

  public String getKey() {
    return KEY;
  }

  /**
   * Same as PgmDescriptor.getPgmPath.
   */
  public static String GetPgmPath(String lib, String name, int type) {
    return PgmDescriptor.getPgmPath(lib, name, type);
  }

  /**
   * Inverse of GetPgmPath: "/QSYS.LIB/LIB.LIB/NAME.PGM", ".../NAME.SRVPGM" (any case, no LIB.LIB
   * level for QSYS) or "package.Class" (type 2, empty package when there is no dot). Library and
   * name keep their case. Returns null if the path has neither form.
   */
  public static PgmDescriptor GetPgmDescriptor(String pgmPath) {
    // For example, "/QSYS.LIB/MYLIB.LIB/PAY.PGM" gives MYLIB, PAY, type 0, and
    // "/qsys.lib/PAY.SRVPGM" gives QSYS, PAY, type 1. "com.x.Main" gives "com.x", "Main", type 2.
    if (pgmPath.length() == 0) {
      return null;
    }

    if (pgmPath.charAt(0) != '/') {
      if (pgmPath.indexOf('/') >= 0) {
        return null;
      }
      // With no dot, dot is -1 and the whole string is the name. A leading dot, as in ".Main",
      // gives an empty package.
      int dot = pgmPath.lastIndexOf('.');
      String name = pgmPath.substring(dot + 1);
      if (name.length() == 0) {
        return null;
      }
      return new PgmDescriptor((dot > 0) ? pgmPath.substring(0, dot) : "", name, 2);
    }

    String prefix = "/qsys.lib/";
    if (!pgmPath.toLowerCase().startsWith(prefix)) {
      return null;
    }
    String rest = pgmPath.substring(prefix.length());
    String lib = "QSYS";

    // Only one level may follow QSYS.LIB, either a library ending in .LIB or the object itself.
    int slash = rest.indexOf('/');
    if (slash >= 0) {
      lib = rest.substring(0, slash);
      rest = rest.substring(slash + 1);
      if (!lib.toLowerCase().endsWith(".lib") || (rest.indexOf('/') >= 0)) {
        return null;
      }
      // Drops the four characters of ".lib" but keeps the library's own case.
      lib = lib.substring(0, lib.length() - 4);
    }

    // Only the lower-cased text is matched against the suffixes. The name is cut from rest, so it
    // keeps its case.
    String obj = rest.toLowerCase();
    String name = null;
    // type stays -1 only while name is null, and the check below rejects that case.
    int type = -1;
    if (obj.endsWith(DebugConstants.PGM_SUFFIX)) {
      name = rest.substring(0, rest.length() - DebugConstants.PGM_SUFFIX.length());
      type = 0;
    } else if (obj.endsWith(DebugConstants.SRVPGM_SUFFIX)) {
      name = rest.substring(0, rest.length() - DebugConstants.SRVPGM_SUFFIX.length());
      type = 1;
    }

    if ((name == null) || (name.length() == 0) || (lib.length() == 0)) {
      return null;
    }
    return new PgmDescriptor(lib, name, type);
  }

  public String getPgmPath(String viewId) {
    View v = findView(viewId);
    // findView can build a view from the id alone, so this gives a path even for a program already
    // removed.
    return (v == null) ? "" : v.m_pgm.getPgmPath();
  }

  public String getModuleName(String viewId) {
    View v = findView(viewId);
    return (v == null) ? "" : v.m_moduleName;
  }

  public PgmDescriptor getProgram(String viewId) {
    View v = findView(viewId);
    return (v == null) ? null : v.m_pgm;
  }

  /**
   * Null unless the view belongs to a program the host has added.
   */
  public ModuleDescriptor getModule(String viewId) {
    // Reads m_views directly, not findView, so a view built from an id never reaches code that
    // uses its null module.
    View v = (View)m_views.get(viewId);
    return (v == null) ? null : v.m_module;
  }

  public ViewDescriptor getView(String viewId) {
    View v = (View)m_views.get(viewId);
    return (v == null) ? null : v.m_module.getViewAt(v.m_index);
  }

  /**
   * The next view of the same module, or "" after the last one, so trying alternates ends.
   */
  public String getAlternateViewId(String viewId) {
    View v = (View)m_views.get(viewId);
    // For example, with three views, index 0 gives the id of view 1 and index 2 gives "".
    if ((v != null) && (v.m_index + 1 < v.m_module.getViewCount())) {
      return v.m_module.getViewId(v.m_index + 1);
    }
    return "";
  }

  public String getCompletePath(String viewId) {
    View v = findView(viewId);
    if (v == null) {
      return "";
    }
    return PgmDescriptor.getCompletePath(v.m_pgm.getPgmLibrary(), v.m_pgm.getPgmName(),
                                         v.m_pgm.getPgmType(), v.m_moduleName);
  }

  /**
   * The current view of the module, or "" if the module is not known.
   */
  public String getViewId(String lib, String name, int type, String module) {
    ModuleDescriptor mod = (ModuleDescriptor)m_modules.get(moduleKey(lib, name, type, module));
    return (mod == null) ? "" : mod.getViewId();
  }

  /**
   * Selects the view now if the module is known, otherwise when its program arrives.
   */
  public void setInitialViewIndex(String lib, String name, int type, String module, int viewIndex) {
    String key = moduleKey(lib, name, type, module);
    ModuleDescriptor mod = (ModuleDescriptor)m_modules.get(key);
    if (mod != null) {
      mod.setCurrentViewIndex(viewIndex);
    } else {
      m_initialViews.put(key, new Integer(viewIndex));
    }
  }

  /**
   * Collections.binarySearch of the path among the programs of that type.
   */
  public int programSortOrder(String pgmPath, int pgmType) {
    // The per-type list is rebuilt on every call. It stays sorted because m_programs is sorted.
    ArrayList sorted = new ArrayList();
    int size = m_programs.size();
    for (int i=0; i<size; i++) {
      PgmDescriptor pgm = (PgmDescriptor)m_programs.get(i);
      if (pgm.getPgmType() == pgmType) {
        sorted.add(pgm);
      }
    }
    // When the path is missing, the result is -(insertion point) - 1.
    int order = Collections.binarySearch(sorted, pgmPath);
    sorted.clear();
    return order;
  }

  /**
   * Stores new programs (a program already known is kept as it is), then tells the listeners,
   * with the descriptors in path order so the tree positions follow programSortOrder.
   */
  public void fireProgramAddedEvent(PgmEvent evt) {
    int count = evt.getCount();
    ArrayList added = new ArrayList();
    for (int i=0; i<count; i++) {
      PgmDescriptor pgm = evt.getDescriptorAt(i);
      // Every descriptor goes to the listeners, including programs already known. Only new ones
      // are stored.
      added.add(pgm);
      int pos = Collections.binarySearch(m_programs, pgm.getPgmPath());
      if (pos < 0) {
        // -pos - 1 turns the not-found result back into the insertion point, so the list stays
        // sorted.
        m_programs.add(-pos - 1, pgm);
        addViews(pgm);
      }
    }
    Collections.sort(added);

    // Listeners get a new event with its own array, and the caller's event is left untouched.
    fire(new PgmEvent(evt.getSource(), 0, toArray(added), evt.getInitiatedFrom()));
  }

  /**
   * Removes the known programs, then tells the listeners about those, in path order.
   */
  public void fireProgramRemovedEvent(PgmEvent evt) {
    int count = evt.getCount();
    ArrayList removed = new ArrayList();
    for (int i=0; i<count; i++) {
      int pos = Collections.binarySearch(m_programs, evt.getDescriptorAt(i).getPgmPath());
      // A program that is not known is skipped and is not reported as removed.
      if (pos >= 0) {
        PgmDescriptor pgm = (PgmDescriptor)m_programs.remove(pos);
        removeViews(pgm);
        removed.add(pgm);
      }
    }
    Collections.sort(removed);

    fire(new PgmEvent(evt.getSource(), 1, toArray(removed), evt.getInitiatedFrom()));
  }

  /**
   * Drops every program locally (nothing is sent to the host) and fires programsCleared.
   */
  public void clearEnvironment(boolean clearAll) {
    m_programs.clear();
    m_views.clear();
    m_modules.clear();
    m_initialViews.clear();

    // Type 2 carries an empty array, so getCount is 0.
    fire(new PgmEvent(this, 2, new PgmDescriptor[0]));
  }

  /**
   * Reads the program count, then library, name and type of each program, and asks the host to
   * add them all in one request; its reply comes back as programAdded with initiatedFrom 1.
   */
  public int openEnvironment(PgmEnvironment env, String fromLib, String toLib) throws IOException {
    // The library is renamed only when both names are given, and only on an exact, case-sensitive
    // match.
    boolean rename = ((fromLib.length() > 0) && (toLib.length() > 0));

    int count = env.readInt();
    PgmDescriptor[] pgms = new PgmDescriptor[count];
    for (int i=0; i<count; i++) {
      String lib = env.readString();
      String name = env.readString();
      int type = env.readInt();

      if (rename && lib.equals(fromLib)) {
        lib = toLib;
      }
      pgms[i] = new PgmDescriptor(lib, name, type);
    }

    // With no programs, no request is sent and no clock is posted.
    if (count > 0) {
      // AddPgmPacket retracts the clock when the reply arrives.
      m_ctxt.postClock();
      m_ctxt.sendRequest(new AddPgmRequest(pgms));
    }
    return count;
  }

  public void saveEnvironment(PgmEnvironment env) throws IOException {
    // Writes the programs in path order, in the same format openEnvironment reads: count, then
    // library, name and type.
    int count = m_programs.size();
    env.writeInt(count);
    for (int i=0; i<count; i++) {
      PgmDescriptor pgm = (PgmDescriptor)m_programs.get(i);
      env.writeString(pgm.getPgmLibrary());
      env.writeString(pgm.getPgmName());
      env.writeInt(pgm.getPgmType());
    }
  }

  private void fire(PgmEvent evt) {
    // A copy, since a listener may remove itself while being told.
    Object[] listeners = m_listeners.toArray();
    for (int i=0; i<listeners.length; i++) {
      PgmListener l = (PgmListener)listeners[i];
      switch (evt.getType()) {
        case 0:
          l.programAdded(evt);
          break;
        case 1:
          l.programRemoved(evt);
          break;
        case 2:
          l.programsCleared(evt);
          break;
      }
    }
    // This drops the descriptor array, so a listener that keeps the event gets
    // NullPointerException from getCount later.
    evt.cleanUp();
  }

  private void addViews(PgmDescriptor pgm) {
    int modCount = pgm.getModuleCount();
    for (int i=0; i<modCount; i++) {
      ModuleDescriptor mod = pgm.getModuleAt(i);
      String key = moduleKey(pgm.getPgmLibrary(), pgm.getPgmName(), pgm.getPgmType(), mod.getModuleName());
      m_modules.put(key, mod);

      // Removing the entry means a pending view index is applied once, the first time the module
      // arrives.
      Integer index = (Integer)m_initialViews.remove(key);
      if (index != null) {
        mod.setCurrentViewIndex(index.intValue());
      }

      int viewCount = mod.getViewCount();
      for (int j=0; j<viewCount; j++) {
        // A later view with the same id replaces the earlier entry.
        m_views.put(mod.getViewId(j), new View(pgm, mod, mod.getModuleName(), j));
      }
    }
  }

  private void removeViews(PgmDescriptor pgm) {
    int modCount = pgm.getModuleCount();
    for (int i=0; i<modCount; i++) {
      ModuleDescriptor mod = pgm.getModuleAt(i);
      // Pending initial view indexes in m_initialViews are left in place.
      m_modules.remove(moduleKey(pgm.getPgmLibrary(), pgm.getPgmName(), pgm.getPgmType(), mod.getModuleName()));

      int viewCount = mod.getViewCount();
      for (int j=0; j<viewCount; j++) {
        m_views.remove(mod.getViewId(j));
      }
    }
  }

  /**
   * A known view, or one built from the id's own fields (names first-letter-upper unless type 2,
   * as PgmDescriptor.read does), e.g. for a program already removed. Null if the id has no such
   * fields.
   */
  private View findView(String viewId) {
    View v = (View)m_views.get(viewId);
    if (v != null) {
      return v;
    }

    // For example, "MYLIB PAY 0 MY MOD 1" gives lib MYLIB, name PAY, type 0 and module "MY MOD".
    // The last field, the view index, is dropped.
    String[] f = viewId.split(" ");
    if (f.length < 5) {
      return null;
    }
    int type;
    try {
      type = Integer.parseInt(f[2]);
    } catch (NumberFormatException e) {
      return null;
    }

    String lib = f[0];
    String name = f[1];
    String module = f[3];
    for (int i=4; i<f.length-1; i++) {
      module += " " + f[i];
    }
    if (type == 2) {
      if (lib.equals("*DEFAULT")) {
        lib = "";
      }
    } else {
      lib = Util.firstUpper(lib);
      name = Util.firstUpper(name);
      module = Util.firstUpper(module);
    }
    // The module is null and the index is -1, so only program and module name can be read from
    // this view.
    return new View(new PgmDescriptor(lib, name, type), null, module, -1);
  }

  /**
   * The view id without its view index: upper-cased unless type 2, and "*DEFAULT" for an empty
   * type 2 library, as BreakpointGroupManager builds restored ids.
   */
  private static String moduleKey(String lib, String name, int type, String module) {
    // For example, ("mylib", "pay", 0, "mod") gives "MYLIB PAY 0 MOD", and ("", "Main", 2, "Main")
    // gives "*DEFAULT Main 2 Main".
    if ((type == 2) && (lib.length() == 0)) {
      lib = "*DEFAULT";
    }
    String key = lib + " " + name + " " + type + " " + module;
    return (type != 2) ? key.toUpperCase() : key;
  }

  private static PgmDescriptor[] toArray(ArrayList list) {
    return (PgmDescriptor[])list.toArray(new PgmDescriptor[list.size()]);
  }

  /**
   * Where a view id points; m_module is null and m_index -1 for one built from the id alone.
   */
  private static class View {
    PgmDescriptor m_pgm;
    ModuleDescriptor m_module;
    String m_moduleName;
    int m_index;

    View(PgmDescriptor pgm, ModuleDescriptor module, String moduleName, int index) {
      m_pgm = pgm;
      m_module = module;
      m_moduleName = moduleName;
      m_index = index;
    }
  }
}
