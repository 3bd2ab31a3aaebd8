/*
 * Saves and restores a debugger environment file: a header holding a format version and the
 * current program's library, name and type, followed by data that the program manager, breakpoint
 * group manager and monitors panel write and read themselves. autoOpen and open(File) pick the
 * file and call the private open, which reads the header, compares it with the current program,
 * may ask the user, and then has those three components load their data. save writes the header
 * and calls the same three components in the same order, so each one reads back exactly what it
 * wrote. m_in and m_out are open only during an open or a save, which is when the components call
 * the read and write helpers. The last used directory, file, program and type are kept in the user
 * settings under the pgmEnv keys, and autoOpen uses them to choose a file.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.panel.BreakpointsPanel;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class PgmEnvironment
{
  /**
   * Serves as both the default file name in the home directory and the suffix that every
   * environment file name must end with.
   */
  private static final String DEFAULT_FILE = ".idbgenv";

  private DebugContext		m_ctxt;			// context object
  private Settings		m_userCfg;		// user settings
  private String		m_homeDir;		// user home directory
  private String		m_defaultDir;		// last used folder
  private String		m_defaultFile;		// last used file
  private String		m_pgmPath;		// current program path
  private String		m_pgmLib;		// current program library
  private String		m_pgmName;		// current program name
  private int			m_pgmType;		// current program type

  /**
   * Counts returned by the components during the last successful open; clear resets them to zero.
   */
  private int			m_restoredPgms;
  private int			m_restoredBrks;
  private int			m_restoredMons;

  /**
   * Target of the next open or save; the two streams are non-null only while one of those is
   * running.
   */
  private File			m_file;
  private DataInputStream	m_in;
  private DataOutputStream	m_out;

  /**
   * Overwritten by the version read from an opened file, and save writes whatever value this
   * holds.
   */
  private double		m_version;
  private EnvChooser		m_chooser;
  /**
   * Starts true, so save() writes nothing until something marks the environment as changed.
   */
  private boolean		m_saved;
  private boolean		m_isAutoOpen;		// false if doing explicit open

  /**
   * The context must not be null, because its user settings are read here; m_file starts at the
   * default home file whatever directory the settings name.
   */
  public PgmEnvironment(DebugContext ctxt)
  {
    m_ctxt = null;
    m_userCfg = null;
    m_homeDir = "";
    m_defaultDir = "";
    m_defaultFile = "";
    m_pgmPath = "";
    m_pgmLib = "";
    m_pgmName = "";
    m_pgmType = -1;

    m_restoredPgms = 0;
    m_restoredBrks = 0;
    m_restoredMons = 0;

    m_file = null;
    m_in = null;
    m_out = null;
    m_version = 5.20001;

    m_chooser = null;
    m_saved = true;			// nothing to save

    m_isAutoOpen = false;

    m_ctxt = ctxt;			// context object
    m_userCfg = m_ctxt.getUserConfig();	// user settings
    m_homeDir = System.getProperty("user.home"); // user home directory
    m_defaultDir = m_userCfg.getString("pgmEnvDir", m_homeDir);
    m_defaultFile = m_userCfg.getString("pgmEnvFile", DEFAULT_FILE);
    m_file = new File(m_homeDir, DEFAULT_FILE);
  }

  /**
   * Drops all references; after this, most methods would fail on the nulled fields, so the object
   * must not be used again.
   */
  public void cleanUp()
  {
    m_ctxt = null;
    m_userCfg = null;
    m_homeDir = null;
    m_defaultDir = null;
    m_defaultFile = null;
    m_pgmPath = null;
    m_pgmLib = null;
    m_pgmName = null;
    m_chooser = null;

    m_in = null;
    m_out = null;
    m_file = null;
  }


  public String getEnvPgmPath()
  {
    return m_pgmPath;
  }

  public boolean isAutoOpen()
  {
    return m_isAutoOpen;
  }

  public boolean getAutoOpenSetting()
  {
    return m_userCfg.getBool("autoOpenEnvironment", true);
  }

  public boolean getAutoSaveSetting()
  {
    return m_userCfg.getBool("autoSaveEnvironment", true);
  }

  public int getRestoredPgmCount()
  {
    return m_restoredPgms;
  }

  public int getRestoredBrkCount()
  {
    return m_restoredBrks;
  }

  public int getRestoredMonCount()
  {
    return m_restoredMons;
  }

  /**
   * The chooser is created once; later calls rescan so newly saved files show up, and the last
   * used file is preselected only if it still exists and is readable.
   */
  public EnvChooser getEnvChooser()
  {
    if (m_chooser == null)
    {
      m_chooser = new EnvChooser(this, m_defaultDir);
    }
    else
    {
      m_chooser.rescanCurrentDirectory();
    }

    if (m_defaultFile.length() > 0)
    {
      File f = new File(m_defaultDir, m_defaultFile);
      if (f.exists() && f.canRead())
      {
        m_chooser.setSelectedFile(f);
      }
    }
    return m_chooser;
  }

  public boolean getSaved()
  {
     return m_saved;
  }
  public void setSaved(boolean saved)
  {
     m_saved = saved;
  }

  /**
   * Ignores anything that is not a directory; m_file itself is not changed.
   */
  public void setDirectory(File dir)
  {
    if (dir.isDirectory())
    {
      String d = dir.getAbsolutePath();
      if (!m_defaultDir.equals(d))
      {
        m_defaultDir = d;
      }
    }
  }

  /**
   * Rebuilds m_file from the settings; if that file is missing or unreadable, the settings entries
   * are removed and everything falls back to the default file in the home directory.
   */
  public void resetDirectory()
  {
    m_defaultDir = m_userCfg.getString("pgmEnvDir", m_homeDir);
    m_defaultFile = m_userCfg.getString("pgmEnvFile", DEFAULT_FILE);

    m_file = new File(m_defaultDir, m_defaultFile);

    if (!m_file.exists() || !m_file.canRead())
    {
      m_userCfg.remove("pgmEnvDir");
      m_userCfg.remove("pgmEnvFile");
      m_defaultDir = m_homeDir;
      m_defaultFile = DEFAULT_FILE;
      m_file = new File(m_homeDir, DEFAULT_FILE);
    }

    if (m_chooser != null)
    {
      m_chooser.setCurrentDirectory(m_file);
    }
  }

  private void setFile(File f)
  {
    // Adds the suffix when it is missing, e.g. /home/u/mypgm becomes /home/u/mypgm.idbgenv; the
    // directory and name used later are then taken from the resulting file.
    if (!f.getName().endsWith(DEFAULT_FILE))
    {
      String p = f.getAbsolutePath() + DEFAULT_FILE;
      m_file = new File(p);
    }
    else
    {
      m_file = f;
    }

    String path = m_file.getParent();
    String name = m_file.getName();

    if ((path != null) && !m_defaultDir.equals(path))
    {
      m_defaultDir = path;
    }

    if (!m_defaultFile.equals(name))
    {
      m_defaultFile = name;
    }
  }

  /**
   * Managers clear their environment data first and are initialised afterwards; the restore
   * counters start again at zero.
   */
  public void clear(boolean clearAll)
  {
    Desktop desktop = (Desktop)m_ctxt.getDesktop();
    ContextManager contextMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");
    PgmManager pgmMgr = (PgmManager)m_ctxt.getManager("pgmmgr");
    BreakpointGroupManager brkGroupMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
    BreakpointManager brkMgr = (BreakpointManager)m_ctxt.getManager("brkmgr");
    MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");

    brkMgr.clearEnvironment(clearAll);
    brkGroupMgr.clearEnvironment(clearAll);
    pgmMgr.clearEnvironment(clearAll);
    desktop.init();
    contextMgr.init();
    brkGroupMgr.init();
    monitorsPanel.clear(false);
    m_ctxt.reset(clearAll);

    m_restoredPgms = 0;
    m_restoredBrks = 0;
    m_restoredMons = 0;
  }

  /**
   * The current program is recorded even when auto open is turned off, so a later save writes the
   * right header.
   */
  public boolean autoOpen(String libName, String pgmName, int pgmType)
  {
    m_pgmLib = libName;
    m_pgmName = pgmName;
    m_pgmType = pgmType;

    m_pgmPath = PgmManager.GetPgmPath(m_pgmLib, m_pgmName, m_pgmType);
    if (!getAutoOpenSetting())
    {
      return false;
    }

    String pName = m_userCfg.getString("pgmEnvPgm", "");
    int pType = m_userCfg.getInt("pgmEnvPgmType", -1);

    // The last used file is reused only when the settings show it was saved for the same program
    // name and type; e.g. saved type 0 against current type 1 selects the default home file.
    // Libraries are not compared here; open handles that.
    if ((m_defaultFile.length() == 0)
        || (m_pgmType != pType)
        || !m_pgmName.equals(pName))
    {
      m_defaultFile = "";
      m_file = new File(m_homeDir, DEFAULT_FILE);
    }
    else
    {
      m_file = new File(m_defaultDir, m_defaultFile);
    }

    return open(true);
  }

  public boolean open(File f)
  {
    setFile(f);
    return open(false);
  }

  /**
   * Auto open never queries a name mismatch and cancels silently; doWarn is never changed, so a
   * library mismatch always asks the user.
   */
  private boolean open(boolean auto)
  {
    boolean doQuery = !auto;
    boolean doWarn = true;
    boolean opened = false;
    boolean cancelled = false;

    m_isAutoOpen = auto;

    try
    {
	    if (m_file.exists() && m_file.canRead())
	    {
	      m_in = new DataInputStream(new FileInputStream(m_file));
	      // Header fields are read in the order save writes them: version, library, name, type.
	      m_version = m_in.readDouble();
	
	      String ln = readString();
	      String n = readString();
	      int t = readInt();

	      // Both checks use exact, case-sensitive comparison.
	      boolean nameMatch = (n.equals(m_pgmName) && (t == m_pgmType));
	      boolean libMatch = ln.equals(m_pgmLib);
	      boolean flag = false;
	      boolean multiPgm = false;
	
	      if (!nameMatch)
	      {
	        if (doQuery)
	        {
	          flag = true;			// ask the user
	        }
	        else
	        {
	          cancelled = true;
	        }
	      }
	
	      // Same program in a different library: the user is asked, and on acceptance the saved
	      // library is remapped to the current one.
	      if (!cancelled && !libMatch)
	      {
	        multiPgm = true;
	
	        if (doWarn)
	        {
	          flag = true;			// ask the user
	        }
	        else
	        {
	          cancelled = true;
	        }
	      }
	
	      if (!cancelled)
	      {
	        if (flag)
	        {
	          String name1 = PgmManager.GetPgmPath(ln, n, t);
	          String name2 = PgmManager.GetPgmPath(m_pgmLib, m_pgmName, m_pgmType);
	
	          String[] msg2 = { name1, name2 };
	          String msg1 = MessageFormat.format(MRI.get("DBG_OPEN_ENV_WARNING_FMT"), (Object[])msg2);
	
	          // Any answer other than 0 counts as cancel.
	          if (Util.confirm(m_ctxt.getJFrame(), MRI.get("DBG_OPEN"), msg1) != 0)
	          {
	            cancelled = true;			// user cancelled
	          }
	        }
	
	        if (!cancelled)
	        {
	          Desktop desktop = (Desktop)m_ctxt.getDesktop();
	          BreakpointGroupManager brkGroupMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
	          BreakpointManager brkMgr = (BreakpointManager)m_ctxt.getManager("brkmgr");
	          PgmManager pgmMgr = (PgmManager)m_ctxt.getManager("pgmmgr");
	          MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");
	
	          // An explicit open first clears programs, breakpoints, desktop and monitors; an auto
	          // open keeps them and only clears breakpoint groups.
	          if (!auto)
	          {
	            brkMgr.clearEnvironment(false);
	            pgmMgr.clearEnvironment(false);
	            desktop.clearEnvironment(false);
	            monitorsPanel.clear(false);
	          }
	          brkGroupMgr.clearEnvironment(false);
	
	          // remap the saved library to the current one when they differ
	          String from = multiPgm ? ln : "";
	          String to = multiPgm ? m_pgmLib : "";
	
	          // These calls read the rest of the stream in sequence, so their order must match the
	          // save order.
	          m_restoredPgms = pgmMgr.openEnvironment(this, from, to);
	          m_restoredBrks = brkGroupMgr.openEnvironment(this, from, to);
	          m_restoredMons = monitorsPanel.openEnvironment(this, from, to);
	
	          m_userCfg.setString("pgmEnvDir", m_defaultDir);
	          m_userCfg.setString("pgmEnvFile", m_defaultFile);
	          m_userCfg.setString("pgmEnvPgm", m_pgmName);
	          m_userCfg.setString("pgmEnvPgmLib", m_pgmLib);
	          m_userCfg.setInt("pgmEnvPgmType", m_pgmType);
	          // After a remap the loaded state no longer matches the file, so it is marked unsaved
	          // and autoSave will consider writing it.
	          m_saved = !multiPgm;
	          opened = true;
	        }
	      }
	    }
    }
    catch (Throwable e)
    {
      // ignore
      e.printStackTrace();
    }

    // The input stream is closed on every path, including after an exception.
    try
    {
      if (m_in != null)
      {
        m_in.close();
        m_in = null;
      }
    }
    catch (Throwable e)
    {
      // ignore
      e.printStackTrace();
    }
    if (opened)
    {
      Object[] a = { m_file.getAbsolutePath() };
      String s = MessageFormat.format(MRI.get("DBG_OPEN_ENV_SUCCESS_FMT"), a);
      m_ctxt.setMessage(s);

      BreakpointsPanel brkp = (BreakpointsPanel)m_ctxt.getPanel("breakpoints");
      brkp.disableMessages();

      SettingsManager settMgr = (SettingsManager)m_ctxt.getManager("settmgr");
      settMgr.insertRecentEnv(m_file.getAbsolutePath());
    }
    else if (!cancelled)
    {
      String name = m_file.getAbsolutePath();

      if (!name.equals(m_homeDir + System.getProperty("file.separator") + DEFAULT_FILE))
      {
        Object[] a = { name };
        String s = MessageFormat.format(MRI.get("DBG_OPEN_ENV_ERROR_FMT"), a);
        m_ctxt.setMessage(s);
        Util.errorMessage(m_ctxt.getJFrame(), MRI.get("DBG_ERROR"), s);
      }
      resetDirectory();
    }

    return opened;
  }

  /**
   * Returns true when there is nothing to save, when the user declines, and when auto save is off
   * and the file is the default one, which is never offered for saving.
   */
  public boolean autoSave()
  {
    boolean saved = true;

    if (!m_saved)
    {
      if (getAutoSaveSetting())
      {
	saved = save();
      }
      else
      {
	String choice = m_file.getAbsolutePath();
	if (!choice.endsWith("\\" + DEFAULT_FILE) && !choice.endsWith("/" + DEFAULT_FILE))
	{
	  Object[] a = { m_file.getAbsolutePath() };
	  String s = MessageFormat.format(MRI.get("DBG_SAVE_CURRENT_ENV_FMT"), a);

	  // strip mnemonic markers from the menu label
	  StringBuffer b = new StringBuffer(MRI.get("DBG_SAVE_MENU"));
	  // Each '%' is deleted and i steps back so the character shifted into that slot is checked
	  // too; e.g. "%Save" becomes "Save".
	  for (int i=0; i<b.length(); i++)
	  {
	    if (b.charAt(i) == '%')
	    {
	      b.deleteCharAt(i--);
	    }
	  }

	  int retval = Util.confirm(m_ctxt.getJFrame(), b.toString(), s);
	  if (retval == 0)
	  {
	    saved = save();
	  }
	}
      }
    }

    return saved;
  }

  /**
   * Marking the environment unsaved forces save() to write even if nothing changed.
   */
  public boolean save(File f)
  {
    setFile(f);
    setSaved(false);
    boolean saved = save();
    if (saved)
    {
      SettingsManager settMgr = (SettingsManager)m_ctxt.getManager("settmgr");
      settMgr.insertRecentEnv(m_file.getAbsolutePath());
    }
    return saved;
  }

  /**
   * When nothing is unsaved, nothing is written but success is still reported; a failed write
   * resets the directory through resetDirectory.
   */
  public boolean save()
  {
    boolean saved = false;
    if (!m_saved)
    {
      try
      {
          // Opening the output stream truncates any existing file, so a failure part way leaves it
          // incomplete.
          m_out = new DataOutputStream(new FileOutputStream(m_file));

            writeDouble(m_version);

            writeString(m_pgmLib);
            writeString(m_pgmName);
            writeInt(m_pgmType);

            BreakpointGroupManager brkGroupMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
            PgmManager pgmMgr = (PgmManager)m_ctxt.getManager("pgmmgr");
            MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");

            pgmMgr.saveEnvironment(this);
            brkGroupMgr.saveEnvironment(this);
            monitorsPanel.saveEnvironment(this);

          m_userCfg.setString("pgmEnvDir", m_defaultDir);
          m_userCfg.setString("pgmEnvFile", m_defaultFile);
          m_userCfg.setString("pgmEnvPgm", m_pgmName);
          m_userCfg.setString("pgmEnvPgmLib", m_pgmLib);
          m_userCfg.setInt("pgmEnvPgmType", m_pgmType);
          saved = true;
          m_saved = true;
      }
      catch (Throwable e)
      {
        e.printStackTrace();	// ignore
      }
      try
      {
        if (m_out != null)
        {
          m_out.close();
          m_out = null;
        }
      }
      catch (Throwable e)
      {
        e.printStackTrace();	// ignore
      }
    }
    else
    {
      saved = true;
    }

    Object[] a = { m_file.getAbsolutePath() };

    if (saved)
    {
      String s = MessageFormat.format(MRI.get("DBG_SAVE_ENV_SUCCESS_FMT"), a);
      m_ctxt.setMessage(s);
    }
    else
    {
      String s = MessageFormat.format(MRI.get("DBG_SAVE_ENV_ERROR_FMT"), a);
      m_ctxt.setMessage(s);
      Util.errorMessage(m_ctxt.getJFrame(), MRI.get("DBG_ERROR"), s);
      resetDirectory();
    }

    return saved;
  }

  public double getVersion()
  {
    // version of the environment file format
    return m_version;
  }

  // inner class

  private static class EnvFilter extends FileFilter
  {
    private final PgmEnvironment owner;

    public EnvFilter(PgmEnvironment owner)
    {
      this.owner = owner;
    }

    /**
     * Directories stay visible so the user can navigate; the bare default name is hidden, so the
     * home default file is never listed.
     */
    public boolean accept(File f)
    {
      if (f.isDirectory())
      {
        return true;
      }

      String name = f.getName();
      return name.endsWith(DEFAULT_FILE) && !name.equals(DEFAULT_FILE);
    }

    public String getDescription()
    {
      return MRI.get("DBG_ENV_FILTER_TITLE");
    }
  }

  public static class EnvChooser extends JFileChooser
  {
    private final PgmEnvironment owner;

    public EnvChooser(PgmEnvironment owner)
    {
      this.owner = owner;
      setFileFilter(new EnvFilter(owner));
      // Leaves the environment filter as the only choice.
      removeChoosableFileFilter(getAcceptAllFileFilter());
    }

    public EnvChooser(PgmEnvironment owner, String currentDirectoryPath)
    {
      super(currentDirectoryPath);
      this.owner = owner;
      setFileFilter(new EnvFilter(owner));
      removeChoosableFileFilter(getAcceptAllFileFilter());
    }
  }

  // File IO
  // Strings are stored as a length followed by their bytes

  public String readString() throws IOException
  {
    // Strings are a byte count followed by that many bytes, decoded with the platform default
    // charset.
    int length = m_in.readInt();
    byte[] data = new byte[length];
    m_in.read(data);

    String s = new String(data);
    return s;
  }

  public int readInt() throws IOException
  {
    return m_in.readInt();
  }

  public double readDouble() throws IOException
  {
    return m_in.readDouble();
  }

  /**
   * Returns 0 on any failure, including when no input stream is open.
   */
  public int readBytesAvailable()
  {
    int bytesAvailable = 0;

    try
    {
      bytesAvailable = m_in.available();
    }
    catch (Throwable e)
    {
      // nop
    }

    return bytesAvailable;
  }

  /**
   * writeBytes keeps only the low byte of each char, so the written length equals the byte count
   * readString expects.
   */
  public void writeString(String s) throws IOException
  {
    m_out.writeInt(s.length());
    m_out.writeBytes(s);
  }

  public void writeInt(int i) throws IOException
  {
    m_out.writeInt(i);
  }

  public void writeDouble(double d) throws IOException
  {
    m_out.writeDouble(d);
  }

 
}
