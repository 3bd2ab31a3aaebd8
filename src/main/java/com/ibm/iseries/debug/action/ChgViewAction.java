package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.ModuleDescriptor;
import com.ibm.iseries.debug.ViewDescriptor;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.panel.BreakpointsPanel;
import com.ibm.iseries.debug.request.MapLnBrkRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
Prompts the user for the new view.
**/
public class ChgViewAction extends Action {
    /**
    Constructs a ChgViewAction object.
    **/
    public ChgViewAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("chgview", MRI.get("DBG_CHANGE_SRC_VIEW_MENU"), KeyEvent.VK_V, 3, false);
    }

    /**
    Action override.
    **/
    public void run() {
        ActionGroup grp = m_ctxt.getActionGroup();
        // Without a view id there is no module to look up, so the action does nothing.
        if (grp.m_viewId == null) return;

        PgmManager pgmManager = (PgmManager)m_ctxt.getManager("pgmmgr");
        ModuleDescriptor module = pgmManager.getModule(grp.m_viewId);
        if (module == null) return;
        // viewText is filled index by index to line up with module.getViewAt, so the index the
        // dialog returns maps straight back to a view.
        int cnt = module.getViewCount();
        String[] viewText = new String[cnt];
        int current = 0;

        // Go through all the views and get their descriptions.
        for (int i = 0; i < cnt; ++i) {
            ViewDescriptor view = module.getViewAt(i);
            viewText[i] = view.getViewDescription();
            // An empty description gets a label chosen by view type; an unknown type keeps the
            // empty string.
            if (viewText[i].length() == 0) {
                // View has no description, fill in a default description
                // depending on the view type.
                switch (view.getViewType()) {
                    case 1:
                        viewText[i] = MRI.get("DBG_SOURCE_VIEW");
                        break;
                    case 2:
                        viewText[i] = MRI.get("DBG_LISTING_VIEW");
                        break;
                    case 3:
                        viewText[i] = MRI.get("DBG_STATEMENT_VIEW");
                        break;
                    case 4:
                        viewText[i] = MRI.get("DBG_OTHER");
                        break;
                    default:
                        break;
                }
            }

            // If no view matches the current id, the pre-selection stays at index 0.
            if (view.getViewId().equals(grp.m_viewId)) {
                // Keeps track of the current view.
                current = i;
            }
        }
        PickFromListDialog dlg = new PickFromListDialog(m_ctxt.getJFrame(),
                                                        MRI.get("DBG_CHG_SRC_VIEW_DIALOG_TITLE"),
                                                        MRI.get("DBG_SELECT_SRC_VIEW_LABEL"),
                                                        MRI.get("DBG_OK"),
                                                        "dbgsource_p",
                                                        viewText,
                                                        false);

        dlg.setSingleSelect();
        dlg.selectIndex(current);
        dlg.display(m_ctxt);

        // If the user pressed Cancel...
        if (dlg.wasCanceled()) return;

        int selected = dlg.getSelectedIndex();
        // Choosing the view that is already current means there is nothing to remap or reload.
        if (selected == current) return;

        // The user selected a different view for this module.

        // Set the current view id to the corresponding module descriptor.
        ViewDescriptor view = module.getViewAt(selected);
        String newId = view.getViewId();
        // The module's current view index is updated before the old frame closes and the new
        // source is requested.
        module.setCurrentViewIndex(selected);

        // Close the source frame associated with the previous view.
        Desktop desktop = (Desktop)m_ctxt.getDesktop();
        // The old frame is closed by its old id, which grp.m_viewId still holds at this point.
        desktop.closeFrame(grp.m_viewId);

        // Do we have any breakpoints set in the previous view?
        BreakpointManager brkMgr = (BreakpointManager)m_ctxt.getManager("brkmgr");

        // Only line breakpoints from the old view get mapped; a view with none skips the host
        // request and leaves the saved state as it is.
        if (brkMgr.hasBreakpoints(grp.m_viewId)) {
            // Turn off breakpoint messages.
            BreakpointsPanel bpp = (BreakpointsPanel)m_ctxt.getPanel("breakpoints");
            // Breakpoint messages are switched off before the map request, so that remapping the
            // breakpoints does not report each one.
            bpp.disableMessages();

            // Yes, so we need to map them to the new view.
            ArrayList brks = brkMgr.getBreakpoints(grp.m_viewId).getDescriptors();
            MapLnBrkRequest mapLnBrkRequest = new MapLnBrkRequest(newId, brks);               
        
            // Send the request to the host.
            m_ctxt.sendRequest(mapLnBrkRequest);

            m_ctxt.setEnvSaved(false);
        }

        // Request the source for the new view.
        SourceViewManager srcMgr = (SourceViewManager)m_ctxt.getManager("srcmgr");

        // The source for the new view is requested after the breakpoints are remapped.
        srcMgr.requestSourceView(newId);

        // Update the context info.
        ContextManager ctxtMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");

        // Context information tied to the old view id is moved to the new id.
        ctxtMgr.mapContext(grp.m_viewId, newId);

    }
}
