package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.request.RmvPgmRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
Asks the user to confirm the selected programs and removes them from debug.
**/
public class RmvPgmAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg045.gif";

    /**
    Constructs a RmvPgmAction object.
    **/
    public RmvPgmAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("rmvpgm", MRI.get("DBG_REMOVE_PGM_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F2, 1, false);
    }

    /**
    Action override.
    **/
    public void run() {
        ArrayList pgms = m_ctxt.getActionGroup().m_pgms;
        // A null or empty selection shows no dialog and sends no request.
        if (pgms == null || pgms.size() == 0) return;

        // The context list belongs to the Programs panel, so the programs are copied first.
        int count = pgms.size();
        // descs and pgmPaths share the same indices, so a dialog index maps straight back to its
        // descriptor.
        PgmDescriptor[] descs = new PgmDescriptor[count];
        String[] pgmPaths = new String[count];
        for (int i = 0; i < count; ++i) {
            descs[i] = (PgmDescriptor)pgms.get(i);
            pgmPaths[i] = descs[i].getPgmPath();
        }
        PickFromListDialog dlg = new PickFromListDialog(m_ctxt.getJFrame(),
                                                        MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"),
                                                        MRI.get("DBG_PROGRAMS_TO_REMOVE_LABEL"),
                                                        MRI.get("DBG_REMOVE"),
                                                        "dbgpgms_p",
                                                        pgmPaths,
                                                        true);
        dlg.display(m_ctxt);
        // A cancel sends nothing and leaves the saved state of the environment as it was.
        if (dlg.wasCanceled()) return;

        // Only the programs still selected in the dialog are removed.
        int[] indices = dlg.getSelectedIndices();
        // If every entry is deselected, an empty list is still sent and the environment is marked
        // unsaved.
        ArrayList chosen = new ArrayList(indices.length);
        for (int i = 0; i < indices.length; ++i) {
            chosen.add(descs[indices[i]]);
        }
        m_ctxt.sendRequest(new RmvPgmRequest(chosen));
        // Removing programs changes the environment, so Save has something to write.
        m_ctxt.setEnvSaved(false);
    }
}
