package com.ibm.iseries.debug.util;

import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/*
 * Description: Access to the translatable texts and the icons of the debugger and the debug manager.
 */
public class MRI
{
  //
  // Static members.
  //
  private static ResourceBundle s_dbg = null;
  private static ResourceBundle s_dbg2 = null;
  private static ResourceBundle s_dbgmgr = null;

  /**
   * Loads the three text bundles for the default locale. May be called again; each call reloads
   * the bundles.
   */
  public static void init(String altMri)
  {
    Locale locale = Locale.getDefault();
    // Lookup falls back through the parent locales to the base bundle; a missing base bundle
    // throws MissingResourceException.
    s_dbg = ResourceBundle.getBundle("com.ibm.iseries.debug.DebuggerResources", locale);
    s_dbg2 = ResourceBundle.getBundle("com.ibm.iseries.debug.DebuggerResources2", locale);
    s_dbgmgr = ResourceBundle.getBundle("com.ibm.iseries.debugmanager.DebugManagerResources", locale);
  }

  /**
   * Returns the text for key as stored, with any '%' mnemonic marker kept. Keys starting with
   * DBG2_ and DBGMGR_ come from their own bundles.
   */
  public static String get(String key)
  {
    // Only s_dbg is tested because init sets all three bundles together.
    if (s_dbg == null)
      init("");
    if (key.startsWith("DBG2_"))
      return s_dbg2.getString(key);
    if (key.startsWith("DBGMGR_"))
      return s_dbgmgr.getString(key);
    // A key missing from its bundle throws MissingResourceException.
    return s_dbg.getString(key);
  }

  /**
   * Loads the icon at the absolute classpath path; group 0 holds the debugger's icons and group 1
   * the debug manager's, both named by their full path.
   */
  public static ImageIcon getIcon(int group, String path)
  {
    return new ImageIcon(MRI.class.getResource(path));
  }

  public static boolean isLtoR()
  {
    // Read from the default locale on every call, never cached.
    return ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
  }

  public static boolean isRtoL()
  {
    return !isLtoR();
  }
}
