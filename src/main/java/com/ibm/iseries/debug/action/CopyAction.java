package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;

import java.awt.event.KeyEvent;

/**
Copies selected text to the system clipboard.
**/
public class CopyAction extends Action {
    /**
    Constructs a CopyAction object.
    **/
    public CopyAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("copy", MRI.get("DBG_COPY_MENU"),    KeyEvent.VK_C, 2, false);
    }

    /**
    Action override.
    **/
    public boolean isSelectionDependent() {
        // Whether this action is available depends on there being a selection.
        return true;
    }

    /**
    Action override.
    **/
    public void run() {
        TabPanel panel = m_ctxt.getActionGroup().m_panel;        
        // A null panel means the action came from a source frame, so the copy goes to the active
        // frame, if one exists.
        if (panel == null) {
            // Action taken from a source frame, invoke its copy method.
            SourceFrame frame = ((Desktop)m_ctxt.getDesktop()).getActiveFrame();
            if (frame != null) {
                frame.copy();
            }
        } else if (panel.canDoCopy()) {
            // Action taken from a panel, invoke its copy method.
            panel.copy();
        }
    }
}
