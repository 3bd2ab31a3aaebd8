/*
 * Base for the debugger's user commands: each subclass supplies run(), and because the class is
 * both a Swing AbstractAction and a Runnable it can be attached to components, where
 * actionPerformed calls run(), or handed on as a task. The constants are short key strings; an
 * action's key names it in ActionGroup's map and, plus "Key", names the setting init reads its key
 * stroke from. A key stroke falls back to the default code and modifier given at construction, and
 * enablement is saved and restored through one snapshot.
 */
package com.ibm.iseries.debug.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class Action
extends    AbstractAction
implements  Runnable
{
    public static final String CLOSE                  =  "close";
    public static final String STR_DBG                =  "strdbg";
    public static final String END_DBG                =  "enddbg";
    public static final String ADD_LINE_BRK           =  "abrk";
    public static final String ENABLE_LINE_BRK        =  "ebrk";
    public static final String DISABLE_LINE_BRK       =  "dbrk";
    public static final String CHG_LINE_BRK           =  "brkp";
    public static final String RMV_LINE_BRK           =  "rbrk";
    public static final String RMV_ALL_LINE_BRK       =  "rabrk";
    public static final String NEW_BRK_GROUP          =  "ngrp";
    public static final String DLT_BRK_GROUP          =  "dgrp";
    public static final String CHG_BRK_GROUP          =  "grpp";
    public static final String ADD_PGM                =  "addpgm";
    public static final String RMV_PGM                =  "rmvpgm";
    public static final String END_PGM                =  "endpgm";
    public static final String RESUME                 =  "resume";
    public static final String PAUSE                  =  "pause";
    public static final String STEP_OVER              =  "stepover";
    public static final String STEP_OVER_SKIP         =  "stepoversb";
    public static final String STEP_IN                =  "stepin";
    public static final String STEP_OUT               =  "stepout";
    public static final String STEP_OUT_SKIP          =  "stepoutsk";
    public static final String RUN_CURSOR             =  "rtoc";
    public static final String RUN_CURSOR_SKIP        =  "rtocsb";
    public static final String CLS_ALL_WINDOWS        =  "clsa";
    public static final String MIN_ALL_WINDOWS        =  "mina";
    public static final String HELP                   =  "help";
    public static final String PANEL_HELP             =  "helpp";
    public static final String SAVE_ENV               =  "senv";
    public static final String SAVE_ENV_AS            =  "senvas";
    public static final String OPEN_ENV               =  "oenv";
    public static final String GOTO_SRC               =  "gosrc";
    public static final String GOTO_LINE              =  "goline";
    public static final String SUSPEND_PANEL          =  "supd";
    public static final String RESUME_PANEL           =  "rupd";
    public static final String FIND                   =  "find";
    public static final String COPY                   =  "copy";
    public static final String COLUMNS                =  "cols";
    public static final String PREFERENCES            =  "prefs";
    public static final String AUTO_EVAL              =  "aeval";
    public static final String CHG_SYS                =  "chgsys";
    public static final String CHG_VIEW               =  "chgview";
    public static final String ARRAY_BOUNDS           =  "abnds";
    public static final String DEREF                  =  "dref";
    public static final String RESET                  =  "reset";
    public static final String EBCDIC                 =  "ebcdic";
    public static final String ASCII                  =  "ascii";
    public static final String UNICODE                =  "unicode";
    public static final String HEX                    =  "hex";
    public static final String CLR_CONSOLE            =  "clrcon";
    public static final String CURRENT_THREAD         =  "curthd";
    public static final String NEW_MON                =  "newmon";
    public static final String DLT_MON                =  "dltmon";
    public static final String DLT_ALL_MON            =  "dltamon";
    public static final String ABOUT                  =  "about";

    protected DebugContext m_ctxt = null;
    protected String m_key = "";
    protected char m_mnemonic = 0;  // Zero when there is no mnemonic.
    protected KeyStroke m_keyStroke = null;
    /**
     * Only a positive code yields a default key stroke in init, getDefaultKeyStroke and
     * setDefaultKeyStroke.
     */
    protected int m_dfltKeyCode = 0;
    protected int m_dfltKeyModifier = 0;
    /**
     * Applied by the constructors and again whenever ActionGroup.setDefaultEnablement runs.
     */
    protected boolean m_dfltEnable = false;
    /**
     * Single snapshot slot: each rememberEnablement overwrites it, which is why ActionGroup only
     * takes a snapshot when none is pending.
     */
    protected boolean m_rememberEnable = false;

    /**
     * Hidden, so every subclass must call one of the public constructors; ActionGroup creates
     * subclasses through Class.newInstance, so each also needs an accessible no-argument
     * constructor of its own.
     */
    private Action() {}

    public Action(String key, String name, int dfltKeyCode,
                  int dfltModifier, boolean dfltEnable)
    {
        super(Util.parseMnemonic(name));  // Strip any embedded mnemonic.
        m_key = key;
        m_mnemonic = Util.getMnemonic();  // Will be null if none found.
        m_dfltKeyCode = dfltKeyCode;
        m_dfltKeyModifier = dfltModifier;
        m_dfltEnable = dfltEnable;
        setEnabled(m_dfltEnable);
    }

    public Action(String key, String name, ImageIcon icon, int dfltKeyCode,
                  int dfltModifier, boolean dfltEnable)
    {
        super(Util.parseMnemonic(name), icon);  // Strip any embedded mnemonic.
        // The icon description gets the name as passed in, before mnemonic stripping.
        icon.setDescription(name);
        m_key = key;
        m_mnemonic = Util.getMnemonic();  // Will be null if none found.
        m_dfltKeyCode = dfltKeyCode;
        m_dfltKeyModifier = dfltModifier;
        m_dfltEnable = dfltEnable;
        setEnabled(m_dfltEnable);
    }

    /**
     * Must run before the key stroke is used: it stores the context and resolves the stroke from
     * the setting named by the key plus "Key", e.g. key "stepin" reads "stepinKey".
     */
    public void init(DebugContext ctxt, Settings userCfg)
    {
      m_ctxt = ctxt;
      String keyStrokeString = userCfg.getString(m_key + "Key", null);

      if (keyStrokeString != null)
      {
        try
        {
          m_keyStroke = KeyStroke.getKeyStroke(keyStrokeString);
        }
        catch (Throwable t)
        {
          // A failing parse is printed and then replaced by the default stroke when a positive
          // default code exists; otherwise the stroke keeps its previous value.
          t.printStackTrace();

          // Try resetting to default value.
          if (m_dfltKeyCode > 0)
          {
            m_keyStroke = KeyStroke.getKeyStroke(m_dfltKeyCode,
                                                 m_dfltKeyModifier);
          }
        }
      }
      else  // No key stroke currently stored in the config.
      {
        // With no stored setting, the default stroke is used only for a positive default code;
        // otherwise the stroke is left as it was.
        if (m_dfltKeyCode > 0)
        {
          m_keyStroke = KeyStroke.getKeyStroke(m_dfltKeyCode,
                                               m_dfltKeyModifier);
        }
      }
    }

    /**
     * Clears only the context and key stroke; the key, mnemonic and defaults remain.
     */
    public void cleanUp()
    {
        m_ctxt = null;
        m_keyStroke = null;
    }

    /**
     * NAME holds what the superclass constructor stored, which is the name after its mnemonic was
     * stripped.
     */
    public String getName()  {return (String)getValue(Action.NAME);}
    public String toString()  {return (String)getValue(Action.NAME);}
    public DebugContext getContext()  {return m_ctxt;}
    public String getKey()  {return m_key;}
    public boolean hasMnemonic()  {return m_mnemonic != 0;}
    public char getMnemonic()  {return m_mnemonic;}

    public KeyStroke getKeyStroke()  {return m_keyStroke;}
    public void setKeyStroke(KeyStroke keyStroke)  {m_keyStroke = keyStroke;}

    /**
     * A missing stroke counts as default only when the default code is 0; otherwise both key code
     * and modifiers must equal the defaults, so the default code with an extra modifier is not
     * default.
     */
    public boolean isDefaultKeyStroke()
    {
      if (m_keyStroke == null)
      {
        return m_dfltKeyCode == 0;
      }
      else
      {
        return (m_keyStroke.getKeyCode() == m_dfltKeyCode
                &&
                m_keyStroke.getModifiers() == m_dfltKeyModifier);
      }
    }

    public boolean isDefaultKeyStroke(KeyStroke keyStroke)
    {
      if (keyStroke == null)
      {
        return m_dfltKeyCode == 0;
      }
      else
      {
        return (keyStroke.getKeyCode() == m_dfltKeyCode
               &&
               keyStroke.getModifiers() == m_dfltKeyModifier);
      }
    }

    /**
     * Builds a new stroke each call and leaves the current one untouched; returns null when there
     * is no positive default code.
     */
    public KeyStroke getDefaultKeyStroke()
    {
      KeyStroke keyStroke = null;
      if (m_dfltKeyCode > 0)
      {
        keyStroke = KeyStroke.getKeyStroke(m_dfltKeyCode,
                                           m_dfltKeyModifier);
      }

      return keyStroke;
    }

    public void setDefaultKeyStroke()
    {
      m_keyStroke = null;
      if (m_dfltKeyCode > 0)
      {
        m_keyStroke = KeyStroke.getKeyStroke(m_dfltKeyCode,
                                                 m_dfltKeyModifier);
      }
    }

    public String getKeyStrokeString()
    {
      if (m_keyStroke != null)
      {
        // Produces text such as "Ctrl+F": modifier text, a plus sign and key text, or only the key
        // text when no modifiers are set; with no stroke it returns an empty string.
        String modifiersStr = KeyEvent.getKeyModifiersText(
                                          m_keyStroke.getModifiers());
        String keyStr = KeyEvent.getKeyText(m_keyStroke.getKeyCode());
        if (modifiersStr.length() > 0)
        {
          return modifiersStr + "+" + keyStr;
        }
        else  // No modifiers.
        {
          return keyStr;
        }
      }
      else  // No key stroke currently assigned.
      {
        return "";
      }
    }

    public static String getKeyStrokeString(KeyStroke ks)
    {
      if (ks != null)
      {
        String modifiersStr = KeyEvent.getKeyModifiersText(ks.getModifiers());
        String keyStr = KeyEvent.getKeyText(ks.getKeyCode());
        if (modifiersStr.length() > 0)
        {
          return modifiersStr + "+" + keyStr;
        }
        else  // No modifiers.
        {
          return keyStr;
        }
      }
      else  // No key stroke currently assigned.
      {
        return "";
      }
    }

    /**
     * Called by ActionGroup.rememberEnablement before it disables every action; restoreEnablement
     * later sets the saved state back.
     */
    public void rememberEnablement()
    {
        m_rememberEnable = isEnabled();
    }

    public void restoreEnablement()
    {
        setEnabled(m_rememberEnable);
    }

    public boolean isDefaultEnabled()  {return m_dfltEnable;}

    /**
     * Subclasses override these; ActionGroup puts actions true for the first two into its execute
     * map and those true for isSelectionDependent into its selection map, which its update methods
     * then enable or disable.
     */
    public boolean isStartExecute()  {return false;}
    public boolean isEndExecute()  {return false;}
    public boolean isSelectionDependent()  {return false;}

    public abstract void run();

    /**
     * Swing calls this when the action fires, so whatever component triggers it ends up in the
     * subclass's run.
     */
    public void actionPerformed(ActionEvent ae)  {run();}
}
