/*
 * Builds four preference pages over the user configuration and shows them in a PreferencesDialog
 * bound to the settings manager, with the frame as parent.
 */
package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.PreferencesColorsPage;
import com.ibm.iseries.debug.dialog.PreferencesDialog;
import com.ibm.iseries.debug.dialog.PreferencesFontsPage;
import com.ibm.iseries.debug.dialog.PreferencesGeneralPage;
import com.ibm.iseries.debug.dialog.PreferencesKeysPage;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;

/**
Displays the Preferences dialog; the dialog reports the changes.
**/
public class PreferencesAction extends Action {
    /**
    Constructs a PreferencesAction object.
    **/
    public PreferencesAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("prefs", MRI.get("DBG_PREFERENCES_MENU"), 0, 0, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // The same Settings object goes to every page; only the keys page also gets the menubar.
        Settings userCfg = m_ctxt.getUserConfig();
        DialogTabPanel[] pages = {
            new PreferencesGeneralPage(userCfg),
            new PreferencesColorsPage(userCfg),
            new PreferencesFontsPage(userCfg),
            new PreferencesKeysPage(userCfg, m_ctxt.getMenubar())
        };
        // The manager is looked up under the key "settmgr" and cast, so any other type registered
        // under that key would throw ClassCastException here.
        new PreferencesDialog(m_ctxt.getJFrame(),
                              (SettingsManager)m_ctxt.getManager("settmgr"),
                              MRI.get("DBG_PREFERENCES_DIALOG_TITLE"),
                              pages).display(m_ctxt);
    }
}
