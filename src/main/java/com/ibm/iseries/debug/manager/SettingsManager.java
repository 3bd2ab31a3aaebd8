package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Tokenizer;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Settings manager.
 */
public class SettingsManager extends Manager {

	/**
	 * Configuration.
	 */
	public static final int         IDBG			  = 0;
	public static final int         PASE			  = 1;
	public static final int         PIRANHA			  = 2;
	public static final String      IDBG_CFG		  = "com/ibm/iseries/debug/idbg.cfg";
	public static final String      IDBG_USER_CFG	  = ".idbg";
	public static final String      IDBG_COMMENT	  = "ISeries System Debugger";
	public static final String      PASE_CFG		  = "com/ibm/iseries/pase/idbgpase.cfg";
	public static final String      PASE_USER_CFG	  = ".idbgpase";
	public static final String      PASE_COMMENT	  = "ISeries System Debugger (PASE)";
	public static final String      PIRANHA_CFG	  = "com/ibm/iseries/piranha/jpiranha.cfg";
	public static final String      PIRANHA_USER_CFG  = ".jpiranha";
	public static final String      PIRANHA_COMMENT	  = "JPiranha";

	/**
	 * Key.
	 */
	public static final String      KEY				  = "settmgr";

	/**
	 * Maximum number of recent items.
	 */
	public static final int         MAX_RECENT		  = 20;

	/**
	 * Singleton instance per configuration type.
	 */
	private static SettingsManager[] s_instance		 = new SettingsManager[3];

	/**
	 * Configuration settings.
	 */
	private Settings                m_cfg			  = null;

	/**
	 * User configuration settings.
	 */
	private Settings                m_userCfg         = null;

	/**
	 * Double-click time.
	 */
	public int                      m_srcDblClick	  = 250;

	/**
	 * Source view font.
	 */
	public FontUIResource           m_srcFont		 = null;

	/**
	 * Source view tab size.
	 */
	public int                      m_srcTabSize	  = 4;

	/**
	 * Source view spaces.
	 */
	public String                   m_srcSpaces		  = "           ";

	/**
	 * Source view tab.
	 */
	public String                   m_srcTab		  = null;

	/**
	 * Source view max lines.
	 */
	public int                      m_srcMaxLines	  = 5000;

	/**
	 * Source view active line background color.
	 */
	public ColorUIResource          m_srcActiveBg	   = null;

	/**
	 * Source view active line foreground color.
	 */
	public ColorUIResource          m_srcActiveFg	   = null;

	/**
	 * Maximum number of recent program descriptors.
	 */
	private int                     m_pgmMax		  = 8;

	/**
	 * Array of recent program descriptors.
	 */
	private ArrayList               m_pgms			  = new ArrayList();

	/**
	 * Array of recently added program descriptors.
	 */
	private ArrayList               m_addPgms		  = new ArrayList();

	/**
	 * Maximum number of recent environments.
	 */
	private int                     m_envMax		  = 8;

	/**
	 * Array of recent environments.
	 */
	private ArrayList               m_envs			  = new ArrayList();

	/**
	 * Get singleton instance.
	 */
	public static SettingsManager instance(int type) {

		// type must be IDBG, PASE or PIRANHA (0..2), the size of s_instance; each type gets its
		// own instance, created on first call.
		if (s_instance[type] == null) {

			s_instance[type] = new SettingsManager();
		}

		return s_instance[type];
	}

	/**
	 * Constructor not public.
	 */
	private SettingsManager() {
		super();
	}

	/**
	 * Get key.
	 */
	public String getKey() {
		return KEY;
	}

	/**
	 * Initialize configuration.
	 */
	public void init(String cfgName, String userCfgName, String userCfgComment) {

		// Load global configuration settings...

		if (m_cfg == null && cfgName.length() > 0) {

			boolean found = false;
			// Loaded through the system class loader. If it is missing or unreadable the process
			// exits with -1. An empty cfgName skips loading, leaving m_cfg null and altMri "".
			InputStream input = ClassLoader.getSystemResourceAsStream(cfgName);

			if (input != null) {

				try {

					m_cfg = new Settings(input);
					input.close();
					found = true;
				}
				catch (IOException e) {

					e.printStackTrace();
				}
			}

			if (!found) {

				System.out.println("SettingsManager.init() " + cfgName + " could not be located...");
				System.exit(-1);
			}
		}

		// Initialize messages...

		String altMri = (m_cfg != null) ? m_cfg.getString("altMri", "") : "";
		// Runs on every init call, even when both configurations are already loaded.
		MRI.init(altMri);

		// Load user configuration settings...

		if (m_userCfg == null) {

			// The user configuration is read only once per instance. 15 sets bits 1, 2 and 4, the
			// groups restoreSourceSettings tests. The lists are still empty here, so its trimming
			// has no effect; restoreRecentPgms reads pgmMax again itself.
			m_userCfg = new Settings(userCfgName, userCfgComment);
			m_userCfg.load();

			// Restore all settings...

			restoreSourceSettings(15);
			restoreRecentPgms();
			restoreRecentEnvs();
		}
	}

	/**
	 * Clean up.
	 */
	public void cleanUp() {
	}

	/**
	 * Get configuration settings.
	 */
	public Settings getConfig() {
		return m_cfg;
	}

	/**
	 * Get user configuration settings.
	 */
	public Settings getUserConfig() {
		return m_userCfg;
	}

	/**
	 * Save user configuration settings.
	 */
	public void saveUserConfig() {

		// Save recent program descriptors...

		saveRecentPgms();
		// The lists must be copied into m_userCfg before save(), or the file would hold stale
		// counts and entries.
		saveRecentEnvs();

		// Save user settings...

		m_userCfg.save();
	}

	/**
	 * Fire settings event.
	 */
	public void fireSettingsEvent(SettingsEvent e) {

		// Save user settings...

		int size = m_listeners.size();
		// save() here writes only what is already in m_userCfg; the recent lists are copied in
		// only by saveUserConfig. The listener count is taken before the loop, so listeners added
		// during notification are not called.
		m_userCfg.save();
		// Type is a bit mask: 1 reloads limits and tab settings, 2 colors, 4 font. The insert
		// methods pass 16 and 32, which match none of these bits, so nothing is reloaded for them.
		restoreSourceSettings(e.getType());

		for (int i=0; i<size; i++) {
			((SettingsListener) m_listeners.get(i)).settingsChanged(e);
		}
	}

	/**
	 * Get maximum number of recent program descriptors that can be saved.
	 */
	public int getRecentPgmMax() {
		return m_pgmMax;
	}

	/**
	 * Get recent program descriptors.
	 */
	public ArrayList getRecentPgms() {
		return m_pgms;
	}

	/**
	 * Get recently added program descriptors.
	 * @return m_addPgms array.
	 */
	public ArrayList getRecentlyAddedPgms() {
		return m_addPgms;
	}

	/**
	 * Insert recent program descriptor.
	 */
	public void insertRecentPgm(PgmDescriptor pd) {

		int size = m_pgms.size();
		String mri = pd.getPgmPath();
		int found = -1;

		// Is pgm already in list?

		for (int i=0; i<size; i++) {

			PgmDescriptor test = (PgmDescriptor) m_pgms.get(i);

			if (mri.equals(test.getPgmPath()) == true) {

				// Already first: nothing moves and no event is fired.
				if (i == 0) {
					return;
				} else {
					found = i;
					break;
				}
			}
		}

		// If pgm already in list, remove it...

		if (found >= 0) {
			m_pgms.remove(found);
		}

		// Add pgm to the front of the list...

		m_pgms.add(0, pd);

		// List getting too long?

		if (m_pgms.size() > m_pgmMax) {
			// One insert grows the list by at most one, so dropping the last entry keeps it within
			// m_pgmMax. Example: max 8 with 8 entries plus a new path gives 9, and the oldest is
			// dropped.
			m_pgms.remove(m_pgms.size() - 1);
		}

		// Fire settings event...

		fireSettingsEvent(new SettingsEvent(this, 16));
	}

	/**
	 * Insert recently added program descriptor.
	 * @param pd add program descriptor object to top of array
	 */
	public void insertRecentlyAddedPgm(PgmDescriptor pd)
	{
	    // Shares m_pgmMax with the recent list but fires no settings event.
	    int size = m_addPgms.size();
	    String mri = pd.getPgmPath();
	    int              found = -1;

		// Is pgm already in list?

		for (int i=0; i<size; i++) {

			PgmDescriptor test = (PgmDescriptor) m_addPgms.get(i);

			if (mri.equals(test.getPgmPath())) {

	            if (i == 0)
	                return;
	            else
	            {
	                found = i;
	                break;
	            }
	        }
	    }

	    // If pgm already in list, remove it...

	    if (found >= 0)
	        m_addPgms.remove(found);

		// Add pgm to the front of the list...

		m_addPgms.add(0, pd);

		// List getting too long?

		if (m_addPgms.size() > m_pgmMax) {
			m_addPgms.remove(m_addPgms.size() - 1);
		}
	}

	/**
	 * Get maximum number of recent environments that can be saved.
	 */
	public int getRecentEnvMax() {
		return m_envMax;
	}

	/**
	 * Get recent environment.
	 */
	public ArrayList getRecentEnvs() {
		return m_envs;
	}

	/**
	 * Insert recent environment.
	 */
	public void insertRecentEnv(String path) {
		// Paths ending in .idbgenv under either separator are never recorded.
		if (path.endsWith("\\.idbgenv") || path.endsWith("/.idbgenv")) {
			// Do not add it to the list.
		} else {
			int size = m_envs.size();
			int found = -1;

			// Is environment already in list?
			for (int i = 0; i < size; i++) {
				String test = (String) m_envs.get(i);

				if (test.equals(path) == true) {
					if (i == 0)
						return;
					else {
						found = i;
						break;
					}
				}
			}

			// If environment already in list, remove it...

			if (found >= 0) {
				m_envs.remove(found);
			}

			// Add environment to the front of the list...
			m_envs.add(0, path);

			// List getting too long?
			if (m_envs.size() > m_envMax) {
				m_envs.remove(m_envs.size() - 1);
			}

			// Fire settings event...
			fireSettingsEvent(new SettingsEvent(this, 32));
		}
	}

	/**
	 * Restore source-related settings...
	 */
	private void restoreSourceSettings(int type) {

		if ((type & 1) != 0) {

			m_srcDblClick = m_userCfg.getInt("srcDoubleClick", 250);
			m_srcTabSize = m_userCfg.getInt("srcTabSize", 4);
			// m_srcTabSize must lie between 0 and the length of m_srcSpaces, or substring throws.
			// Example: size 4 gives four spaces.
			m_srcTab = m_srcSpaces.substring(0, m_srcTabSize);
			m_srcMaxLines = m_userCfg.getInt("srcMaxLines", 5000);

			// Trim programs array to max pgms same algorithm used to add pgm
			// objects

			m_pgmMax = m_userCfg.getInt("pgmMax", 8);

			// pgmMax may have been lowered; entries are dropped from the end, so the newest stay.
			while (m_pgms.size() > m_pgmMax) {

				m_pgms.remove(m_pgms.size() - 1);
			}

	        // Trim recently added programs array to max pgms same algorithm
			// used to add pgm objects

	        while (m_addPgms.size() > m_pgmMax)
	            m_addPgms.remove(m_addPgms.size() - 1);

	        m_envMax = m_userCfg.getInt("pgmEnvMax", 8);

			// Trim recently Environments array to max environments same
			// algorithm used to add environment object

			while (m_envs.size() > m_envMax) {

				m_envs.remove(m_envs.size() - 1);
			}
		}

		if ((type & 4) != 0) {

			// Source view font

			String font = m_userCfg.getString("srcFont", "Monospaced");
			int size = m_userCfg.getInt("srcFontSize", 12);

			m_srcFont = new FontUIResource(new Font(font, Font.PLAIN, size));
		}

		if ((type & 2) != 0) {

			// Source view stop position colors

			m_srcActiveBg = m_userCfg.getColor("srcStopPosBackground", Color.yellow);
			m_srcActiveFg = m_userCfg.getColor("srcStopPosForeground", Color.black);
		}
	}

	/**
	 * Restore recent program descriptors from the user configuration.
	 */
	private void restoreRecentPgms() {

		m_pgmMax = m_userCfg.getInt("pgmMax", 8);

		// Stored counts are capped at the current maximum. Empty or malformed entries are skipped,
		// so the list can be shorter than the count.
		int cnt = m_userCfg.getInt("pgmCount", 0);

		if (cnt > m_pgmMax) {
			cnt = m_pgmMax;
		}

		// restore old programs that were run

		for (int i=0; i<cnt; i++) {

			PgmDescriptor pd = stringToPgmDescriptor(m_userCfg.getString("pgm" + i, ""));

			if (pd != null) {
				m_pgms.add(pd);
			}
		}

	    cnt = m_userCfg.getInt("addPgmCount", 0);
	    if (cnt > m_pgmMax)
	        cnt = m_pgmMax;

		// restore user-added programs

	    for (int i = 0; i < cnt; i++)
	    {
	        PgmDescriptor pd = stringToPgmDescriptor(m_userCfg.getString("addPgm" + i, ""));
	        if (pd != null) {
	            m_addPgms.add(pd);
	        }
	    }
	}

	/**
	 * Save recent programs.
	 */
	private void saveRecentPgms() {

		m_userCfg.setInt("pgmCount", m_pgms.size());
		m_userCfg.setInt("addPgmCount", m_addPgms.size());

		int i;

		for (i=0; i<m_pgms.size(); i++) {

			PgmDescriptor pd = (PgmDescriptor) m_pgms.get(i);
			m_userCfg.setString("pgm" + i, pgmDescriptorToString(pd));
		}

		// Removes keys from the current size up to MAX_RECENT - 1, so a shorter list leaves no
		// stale entries. Example: 3 programs remove pgm3..pgm19.
		for ( ; i<MAX_RECENT; i++) {
			m_userCfg.remove("pgm" + i);
		}

		// i restarts at 0 for the second list.
		for (i=0; i<m_addPgms.size(); i++)
		{
			PgmDescriptor pd = (PgmDescriptor) m_addPgms.get(i);
			m_userCfg.setString("addPgm" + i, pgmDescriptorToString(pd));
		}

		for ( ; i<MAX_RECENT; i++)
		{
			m_userCfg.remove("addPgm" + i);
		}
	}

	/**
	 * Convert String to a program descriptor if possible.
	 */
	private PgmDescriptor stringToPgmDescriptor(String str) {

		PgmDescriptor pd = null;

		if (str.length() > 0) {

			String[] toks = Tokenizer.tokenize(str);

			// Format is "lib pgm type [parms...]". toks[2] must be an integer; otherwise
			// NumberFormatException reaches init.
			if (toks.length >= 3) {

				String lib = toks[0];
				String pgm = toks[1];
				int type = Integer.parseInt(toks[2]);
				String parms = "";

				// On a PC, library name is "*DEFAULT"

				if (type == 2 && lib.equals("*DEFAULT")) {
					// pgmDescriptorToString writes "*DEFAULT" in place of an empty type-2 library,
					// so the first token is never empty; this reverses it.
					lib = "";
				}

				// Assemble parameters

				for (int i=3; i<toks.length; i++) {
					// Each parameter is followed by one space. Example: tokens "x", "y" give "x y
					// ".
					parms += toks[i];
					parms += ' ';
				}

				pd = new PgmDescriptor(lib, pgm, type, parms);
			}
		}

		return pd;
	}

	/**
	 * Convert program descriptor to a String.
	 */
	private String pgmDescriptorToString(PgmDescriptor pd) {

		StringBuffer str = new StringBuffer(100);

		if (pd.getPgmType() == 2) {

			// On a PC, library is "*DEFAULT"

			String lib = pd.getPgmLibrary();

			if (lib.length() == 0) {
				str.append("*DEFAULT");
			} else {
				str.append(lib);
			}
		}
		else {
			str.append(pd.getPgmLibrary());
		}

		str.append(' ');
		str.append(pd.getPgmName());
		str.append(' ');
		str.append(pd.getPgmType());

		String parms = pd.getPgmParms();

		// Empty parms are omitted, so the string then has exactly three tokens.
		if (parms.length() > 0) {

			str.append(' ');
			str.append(parms);
		}

		return str.toString();
	}

	/**
	 * Restore recent environments from the user configuration.
	 */
	private void restoreRecentEnvs() {

		m_envMax = m_userCfg.getInt("pgmEnvMax", 8);
		int cnt = m_userCfg.getInt("pgmEnvCount", 0);

		if (cnt > m_envMax) {
			cnt = m_envMax;
		}

		for (int i=0; i<cnt; i++) {

			String str = m_userCfg.getString("pgmEnv" + i, "");

			if (str.length() > 0) {
				m_envs.add(str);
			}
		}
	}

	/**
	 * Save recent environments.
	 */
	private void saveRecentEnvs() {

		m_userCfg.setInt("pgmEnvCount", m_envs.size());
		int i;

		for (i=0; i<m_envs.size(); i++) {

			m_userCfg.setString("pgmEnv" + i, (String) m_envs.get(i));
		}

		for ( ; i<MAX_RECENT; i++) {
			m_userCfg.remove("pgmEnv" + i);
		}
	}
}
