package com.ibm.iseries.debug.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActionGroup
extends    HashMap
{
    public static final int SELECTION_VALID = 0;
    public static final int SELECTION_FLYOVER = 1;

    private DebugContext m_ctxt = null;
    private Settings m_userCfg = null;
    /**
     * Subsets of the map above, kept so the execute and selection updates touch only the actions
     * they affect.
     */
    private HashMap m_executeActions = null;
    private HashMap m_selectionActions = null;
    private int m_noModifierCount = 0;
    private boolean m_needToRestore = false;

    // The following objects hold context information for the actions in
    // this action group.
    public RequestPacketElement m_var = null;
    public RequestPacketElement m_brk = null;
    public RequestPacketElement m_thread = null;
    public ArrayList m_brks = null;
    public ArrayList m_pgms = null;
    public ArrayList m_groups = null;
    public String m_pgmLib = null;
    public String m_pgmName = null;
    public int m_pgmType = -1;
    public String m_viewId = null;
    public int m_offset = -1;
    public String m_selection = null;
    public int m_selectionType = -1;
    public TabPanel m_panel = null;
    public String m_helpId = null;


    public ActionGroup(Settings userCfg)
    {
      m_userCfg = userCfg;
      m_executeActions = new HashMap();
      m_selectionActions = new HashMap();
    }

    public ActionGroup(DebugContext ctxt, Settings userCfg)
    {
        m_ctxt = ctxt;
        // The actions are given the context's user configuration, while the class lists below come
        // from the userCfg argument.
        m_userCfg = m_ctxt.getUserConfig();
        m_executeActions = new HashMap();
        m_selectionActions =  new HashMap();
        // Build the action group.
        String actionPkg = userCfg.getString("actionPkg", "");
        String actionCats = userCfg.getString("actionCat", "");
        // Each category name is itself a config key whose value lists the action classes in it.
        String[] cats = Tokenizer.tokenize(actionCats);
        for (int i = 0; i < cats.length; ++i)
        {
            // Create the actions.
            String actionClasses = userCfg.getString(cats[i], "");
            String[] actions = Tokenizer.tokenize(actionClasses);
            loadActionCategory(actionPkg, actions);
        }
    }

    private void loadActionCategory(String actionPkg, String[] actions)
    {
          for (int j = 0; j < actions.length; ++j)
          {
            try
            {
              Action action = null;
              Class clas = null;
              String actionClass = null;

              // Names that start with "com.ibm.iseries" are taken as fully qualified; all others
              // get the action package prefix.
              if (actions[j].startsWith("com.ibm.iseries"))
              {
                actionClass = actions[j];
              }
              else
              {
                // Qualify the class name with the action package.
                actionClass = actionPkg + "." + actions[j];
              }

              // Create the class only (not the action).
              clas = Class.forName(actionClass);

              // Now create the action.
              action = (Action)clas.newInstance();

              // Add the action to this action group.
              put(action.getKey(), action);

              // Record all the execute actions in this action group.
              if (action.isStartExecute() || action.isEndExecute())
              {
                  m_executeActions.put(action.getKey(), action);
              }

              // Record all the selection-dependent actions in this action group.
              if (action.isSelectionDependent())
              {
                  m_selectionActions.put(action.getKey(), action);
              }

              // Initialize the action.
              action.init(m_ctxt, m_userCfg);
            }
            catch (Throwable t)  // Catches exceptions and errors.
            {
                System.out.println("ActionGroup.loadActionCategory() "
                                   + " " + actions[j]
                                   + ": caught exception: " + t.toString());
            }
          }
    }

    public void cleanUp()
    {
        // Each action is cleaned up before the maps are cleared.
        for (Iterator iter = values().iterator();
             iter.hasNext();
            )
        {
            Action action = (Action)iter.next();
            action.cleanUp();
        }

        clear();
        m_executeActions.clear();
        m_selectionActions.clear();

        // Dereference the local objects.
        m_ctxt = null;
        m_userCfg = null;
        m_executeActions = null;
        m_selectionActions = null;
    }

    public DebugContext getContext()  {return m_ctxt;}
    public Action getAction(String key)  {return (Action)get(key);}

    public void putAction(Action action)
    {
      put(action.getKey(), action);
      // Actions added this way get no context, so getContext on them returns null.
      action.init(null, m_userCfg);
    }

    public void setDefaultEnablement()
    {
        Action action;
        for (Iterator iter = values().iterator(); iter.hasNext(); )
        {
            action = (Action)iter.next();
            action.setEnabled(action.isDefaultEnabled());
        }
    }

    /**
     * Disables every action while remembering its state; only the first of repeated calls saves
     * state, until restoreEnablement runs.
     */
    public void rememberEnablement(boolean inflightIO)
    {
        // Remember the enablement of all actions only once until it has
        // been restored, so repeated requests don't overwrite the saved
        // state.
        if (m_needToRestore == false)
        {
            // Remember each action's state and then disable it.
            Action action;
            for (Iterator iter = values().iterator(); iter.hasNext(); )
            {
                action = (Action)iter.next();
                action.rememberEnablement();
                action.setEnabled(false);
            }
            m_needToRestore = true;
        }
    }

    public void restoreEnablement(boolean inflightIO)
    {
        // Enable all actions back to their previous state only if we have
        // previously remembered it.
        if (m_needToRestore == true)
        {
            Action action;
            for (Iterator iter = values().iterator(); iter.hasNext(); )
            {
                action = (Action)iter.next();
                action.restoreEnablement();
            }
            // Set to no longer in effect.
            m_needToRestore = false;
        }
    }

    /**
     * Start actions follow pgmActive and end actions take the opposite; an action that is both is
     * treated as a start action.
     */
    public void updateExecuteActions(boolean pgmActive)
    {
        Action action;
        for (Iterator iter = m_executeActions.values().iterator();
             iter.hasNext();
            )
        {
            action = (Action)iter.next();
            if (action.isStartExecute())
            {
                // Actions that start the session or program execution
                // follow the flag.
                action.setEnabled(pgmActive);
            }
            else if (action.isEndExecute())
            {
                // Actions that end the session or program execution get
                // the opposite state.
                action.setEnabled(!pgmActive);
            }
            else
            {
                // Any other action is disabled.
                action.setEnabled(false);
            }
        }
    }


    /** This method updates the state of all selection-dependent actions. */
    public void updateSelectionActions(boolean hasSelection)
    {
        Action action;
        for (Iterator iter = m_selectionActions.values().iterator();
             iter.hasNext();
            )
        {
            action = (Action)iter.next();
            action.setEnabled(hasSelection);
        }
    }


    /*********************************************************************
     * The following methods are used for setting and clearing context
     * information for certain actions.
    *********************************************************************/

    /** This method clears all action contexts to their initialized values. */
    public void clearAllContexts()
    {
        m_var = null;
        m_brk = null;
        m_thread = null;
        m_brks = null;
        m_pgms = null;
        m_groups = null;
        m_pgmLib = null;
        m_pgmName = null;
        m_pgmType = -1;
        m_viewId = null;
        m_offset = -1;
        m_selection = null;
        m_selectionType = -1;
        m_panel = null;
        m_helpId = null;
    }


    /** This method is used to set the action context for actions requiring
     *  a variable context. */
    public void setVarContext(RequestPacketElement var)
    {
        m_var = var;
    }


    /** This method is used to clear the context for an action requiring a
     *  variable context. */
    public void clearVarContext()
    {
        m_var = null;
    }


    /** This method is used to set the action context for actions requiring
     *  a single line breakpoint context.
     */
    public void setLnBrkContext(String viewId, int offset,
                                RequestPacketElement brk)
    {
        m_viewId = viewId;
        m_offset = offset;
        m_brk = brk;
        // A single breakpoint context replaces any multiple one, so only one of m_brk and m_brks
        // is set.
        m_brks = null;
    }


    /** This method is used to set the action context for actions requiring
     *  a multiple breakpoint context.
     */
    public void setLnBrkContext(ArrayList brks)
    {
        m_brks = brks;
        m_brk = null;
    }


    /** This method is used to clear the context for an action requiring a
     *  breakpoint context. */
    public void clearLnBrkContext()
    {
        m_brk = null;
        m_viewId = null;
        m_offset = -1;
        // This clears the list passed to the multiple-breakpoint setter, which the caller may
        // still hold.
        if (m_brks != null)
        {
            m_brks.clear();
            m_brks = null;
        }
    }


    /** This method is used to set the action context for actions requiring
     *  a goto source context.
     */
    public void setGotoSrcContext(String viewId, int offset)
    {
        m_viewId = viewId;
        m_offset = offset;
    }


    /** This method is used to clear the context for an action requiring a
     *  goto source context. */
    public void clearGotoSrcContext()
    {
        m_viewId = null;
        m_offset = -1;
    }


    /** This method is used to set the action context for actions requiring
     *  a thread context.
     */
    public void setThreadContext(RequestPacketElement thread)
    {
        m_thread = thread;
    }


    /** This method is used to clear the context for an action requiring a
     *  thread context */
    public void clearThreadContext()
    {
        m_thread = null;
    }


    /** This method is used to set the action context for actions requiring
     *  an add program context.
     */
    public void setAddPgmContext(String pgmLib, String pgmName, int pgmType)
    {
        m_pgmLib = pgmLib;
        m_pgmName = pgmName;
        m_pgmType = pgmType;
    }


    /** This method sets only the program type of the add program context.
     */
    public void setAddPgmContext(int pgmType)
    {
        // Leaves only the program type, clearing any library and name from earlier.
        m_pgmName = m_pgmLib = null;
        m_pgmType = pgmType;
    }


    /** This method is used to clear the context for actions requiring an
     *  add program context. */
    public void clearAddPgmContext()
    {
        m_pgmName = m_pgmLib = null;
        m_pgmType = -1;
    }


    /** This method is used to set the action context for actions requiring
     *  a remove program context, as a list of selected items.
     */
    public void setRmvPgmContext(ArrayList pgms)
    {
        m_pgms = pgms;
    }


    /** This method is used to clear the context for an action requiring
     *  a remove program context. */
    public void clearRmvPgmContext() {m_pgms = null;}


    /** This method is used to set the action context for actions requiring
     *  a delete group context.
     */
    public void setDltGroupContext(ArrayList groups)
    {
        m_groups = groups;
    }


    /** This method is used to clear the context for an action requiring a
     *  delete group context */
    public void clearDltGroupContext() {m_groups = null;}


    /** This method is used to set the action context for actions requiring
     *  a selection context.
     */
    public void setSelectionContext(String viewId, int offset, String text, int type)
    {
        m_selection = text;
        m_selectionType = type;
        // The selection shares m_viewId and m_offset with the breakpoint and goto contexts, so
        // setting one overwrites the others' location.
        m_viewId = viewId;
        m_offset = offset;
    }


    /** This method is used to clear the context for an action requiring a
     *  selection context */
    public void clearSelectionContext()
    {
        // The view id and offset stay set here and are cleared only by the other clear methods.
        m_selection = null;
        m_selectionType = -1;
    }


    /** This method returns the text selection (if any).
     */
    public String getSelectionContext() {return m_selection;}


    public void setActivePanel(TabPanel panel)
    {
        m_panel = panel;
        // panel must not be null.
        m_helpId = m_panel.getHelpId();
    }


    public void setSourceActive()
    {
        m_panel = null;
        // A fixed help id is used for the source view, which has no TabPanel.
        m_helpId = "dbgsource_p";
    }

    /******** End of Context Management Methods *************************/
}
