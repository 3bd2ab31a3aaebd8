/*
 * Runs the debugger window. main creates the frame, loads settings, parses the command line into
 * the inherited argument fields and user settings, loads config, shows the frame and calls init.
 * init either runs the strdbg action or opens a CommLink whose inflater turns incoming data into
 * packets. Those packets are run on the Swing event thread, and link status changes are logged to
 * the console panel. A dropped link resets the actions and the program environment. The
 * updateBreakpointActions overloads set which breakpoint actions are enabled, for no context, one
 * source line or a list of selected breakpoints.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.CursorManager;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.packet.DebuggerPacketInflater;
import com.ibm.iseries.debug.packet.StartDebugPacket;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.request.StartDebugServerRequest;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.CommLinkEvent;
import com.ibm.iseries.debug.util.CommLinkListener;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Toolbar;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.Dialog;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

public class DebuggerFrame extends DebugFrame implements CommLinkListener
{
	/**
	 * Built in the constructor with this frame and handed to every CommLink created by
	 * createCommLink.
	 */
	private PacketInflater   m_inflater  = null;
	/**
	 * Set by loadDesktop; close calls cleanUp on it, so close relies on loadDesktop having run.
	 */
	private Desktop 		 m_deskTop   = null;
	/**
	 * Created in loadManagers and used by close, setProgramInfo, setEnvSaved, saveUserConfig and
	 * the dropped-link handler.
	 */
	private PgmEnvironment   m_pgmEnv    = null;
	/**
	 * Set in every branch of init and reported by isFullyInitialized.
	 */
	private boolean          m_initialized = false;
	/**
	 * Both paths are filled by parseArgs and forwarded to the server in requestServerCommLink.
	 */
	private String			 m_classPathArg = "";
	private String			 m_srcPathArg   = "";
	
	/**
	 * Private, so main is the only place shown that creates a frame.
	 */
	private DebuggerFrame()
	{
		super();
		
		m_inflater = new DebuggerPacketInflater(this);
	}
	
	public void init()
	{
		// With no job id, the flag is set before the strdbg action runs, so isFullyInitialized
		// already returns true during that action. With a job id and a system, the link is opened
		// first. With a job id but no system, only the flag is set.
		if(m_jobIdArg.length() == 0)
		{
			m_initialized = true;
			getAction("strdbg").run();
		}
		else if(m_sysArg.length() > 0)
		{
			establishCommLink();
			m_initialized = true;
		}
		else
		{
			m_initialized = true;
		}
	}
	
	public boolean isFullyInitialized()
	{
		return(m_initialized);
	}
	
	/**
	 * super.close always gets false. Disposal here depends on DebugManager: with a valid instance,
	 * the frame is disposed only when dispose is true. Otherwise the process exits once
	 * getContextCount reaches zero.
	 */
	public void close(boolean dispose)
	{
		super.close(false);
		
		m_deskTop.cleanUp();
		m_pgmEnv.cleanUp();
		
		cleanUpPanels();
		cleanUpManagers();
		
		if(DebugManager.instanceValid())
		{
			if(dispose)
			{
				this.dispose();
			}
		}
		else
		{
			if(DebugFrame.getContextCount() == 0)
			{
				System.exit(0);
			}
		}
	}
	
	/**
	 * The listener is removed before the base close, so this frame gets no further link events.
	 * Setting the field to null makes a repeated call do nothing and makes commLinkStatusChanged
	 * return early.
	 */
	public void closeCommLink()
	{
		if(m_commLink != null)
		{
			m_commLink.removeListener(this);
			
			super.closeCommLink();
			
			m_commLink = null;
		}
	}
	
	public void setProgramInfo(Packet packet)
	{
		// Only a StartDebugPacket carries program info; any other packet is ignored.
		if(packet instanceof StartDebugPacket == false)
		{
			return;
		}
		
		StartDebugPacket pkt = (StartDebugPacket)packet;
 		
		// Activate the clock
		postClock();
 		
		// With NO_PGM, m_pgmArg keeps its earlier value and no program is opened; only the job id,
		// title and icon are updated.
		if(pkt.getPgmType() != DebugConstants.NO_PGM)
		{
			m_pgmArg = PgmManager.GetPgmPath(pkt.getPgmLib(), pkt.getPgmName(), pkt.getPgmType());
		}
		m_jobIdArg = pkt.getJobId();
		setTitle();
		
		Object[] args = { m_pgmArg };
		setDebugIcon(DebugConstants.ICON_STRDBG, MessageFormat.format(MRI.get("DBG_PGM_STRDBG_FMT"), args));
		
		if(pkt.getPgmType() != DebugConstants.NO_PGM)
		{
			m_pgmEnv.autoOpen(pkt.getPgmLib(), pkt.getPgmName(), pkt.getPgmType());
		}
		
		// Remove clock
		retractClock();
	}

	public Object getEnvObj()
	{
		return(m_pgmEnv);
	}

	public String getJobId()
	{
		return(m_jobIdArg);
	}

	public void setEnvSaved(boolean saved)
	{
		m_pgmEnv.setSaved(saved);
	}
	
	/**
	 * Used when there is no breakpoint context. Every per-breakpoint action is disabled, and only
	 * rabrk depends on whether any breakpoints exist.
	 */
	public void updateBreakpointActions()
	{
		getAction("dgrp").setEnabled(false);
		getAction("grpp").setEnabled(false);

		getAction("abrk").setEnabled(false);
		getAction("rbrk").setEnabled(false);
		getAction("ebrk").setEnabled(false);
		getAction("dbrk").setEnabled(false);
		getAction("brkp").setEnabled(false);
		
		BreakpointManager breakpointMgr = (BreakpointManager)getManager("brkmgr");
		getAction("rabrk").setEnabled(breakpointMgr.hasBreakpoints());
		
		getAction("gosrc").setEnabled(false);
	}

	public void updateBreakpointActions(RequestPacketElement element)
	{
		boolean enableAdd = false;
		boolean enableRemove = false;
		boolean enableEnable = false;
		boolean enableDisable = false;
		boolean enableBpAtLine = false;
		
		if(element != null)
		{
			// A non-null element must be a BreakpointDescriptor, or this cast fails.
			BreakpointDescriptor desc = (BreakpointDescriptor)element;
			
			// States: 0 = not active, 1 = enabled, 2 = disabled
			switch(desc.getState())
			{
			case 1:
				enableBpAtLine = true;
				enableDisable = true;
				enableRemove = true;
				break;
				
		    case 2:
		    	enableBpAtLine = true;
		    	enableEnable = true;
				enableRemove = true;
		    	break;	

		    case 0:
		       	enableAdd = true;
		       	break;	

		    // An unknown state leaves add, remove, enable, disable and brkp all disabled.
		    default:
		    	break;
			}
		}
		else
		{
			// A null element means the line has no breakpoint, so only add is offered.
			enableAdd = true;
		}

		getAction("dgrp").setEnabled(false);
		getAction("grpp").setEnabled(false);

		getAction("abrk").setEnabled(enableAdd);
		getAction("rbrk").setEnabled(enableRemove);
		getAction("ebrk").setEnabled(enableEnable);
		getAction("dbrk").setEnabled(enableDisable);
		getAction("brkp").setEnabled(enableBpAtLine);
		
		BreakpointManager breakpointMgr = (BreakpointManager)getManager("brkmgr");
		getAction("rabrk").setEnabled(breakpointMgr.hasBreakpoints());
		
		getAction("gosrc").setEnabled(false);
	}

	/**
	 * Remove is enabled for any non-empty selection, and add is never enabled here. For example,
	 * with states [2, 1, 0], the first entry sets enable and the second sets disable; because both
	 * flags are then true, the loop breaks before the third entry.
	 */
	public void updateBreakpointActions(boolean enablePgmActions, int pgmType, ArrayList selections)
	{
		int numSelections = selections.size();
		
		boolean enableAdd = false;
		boolean enableRemove = numSelections > 0;
		boolean enableEnable = false;
		boolean enableDisable = false;
		
		for(int i = 0; i < numSelections; i++)
		{
			BreakpointDescriptor desc = (BreakpointDescriptor)selections.get(i);
			if(enableEnable == false)
			{
				if(desc.getState() == 2)
				{
					enableEnable = true;
					if(enableDisable)
					{
						break;
					}
				}
			}
			
			if(enableDisable == false)
			{
				if(desc.getState() == 1)
				{
					enableDisable = true;
					if(enableEnable)
					{
						break;
					}
				}
			}
		}
		
		getAction("dgrp").setEnabled(enablePgmActions);
		// The grpp action additionally requires a service program.
		getAction("grpp").setEnabled(enablePgmActions && (pgmType == DebugConstants.SRVPGM));

		getAction("abrk").setEnabled(enableAdd);
		getAction("rbrk").setEnabled(enableRemove);
		getAction("ebrk").setEnabled(enableEnable);
		getAction("dbrk").setEnabled(enableDisable);
		// brkp and gosrc need exactly one selection; the go-to-source context is taken from that
		// breakpoint's view id and offset.
		getAction("brkp").setEnabled(numSelections == 1);
		
		BreakpointManager breakpointMgr = (BreakpointManager)getManager("brkmgr");
		getAction("rabrk").setEnabled(breakpointMgr.hasBreakpoints());
		
		if(numSelections == 1)
		{
			getAction("gosrc").setEnabled(true);
			BreakpointDescriptor desc = (BreakpointDescriptor)selections.get(0);
			getActionGroup().setGotoSrcContext(desc.getViewId(), desc.getOffset());
		}
		else
		{
			getAction("gosrc").setEnabled(false);
		}
	}
	
	/**
	 * This must run before parseArgs, which reads the user config from m_settingsMgr, and before
	 * loadConfig.
	 */
	public void loadSettings(String defaultSettings, String userSettingsExt, String titleBarId)
	{
		m_settingsMgr = SettingsManager.instance(0);
		m_settingsMgr.init(defaultSettings, userSettingsExt, titleBarId);
	}

	protected ActionGroup loadActionGroup(Settings settings)
	{
		ActionGroup actionGroup = new ActionGroup(this, settings);
		
		return(actionGroup);
	}

	/**
	 * Each manager is stored under its own getKey value, and other methods look managers up by key
	 * through getManager, for example "brkmgr" and "brkgrpmgr".
	 */
	protected void loadManagers(Settings settings)
	{
		m_pgmEnv = new PgmEnvironment(this);
		
		BreakpointGroupManager grpm = new BreakpointGroupManager(this);
		BreakpointManager bpm = new BreakpointManager(this);
		ContextManager contextm = new ContextManager(this);
		PgmManager pgm = new PgmManager(this);
		SourceViewManager sourcem = new SourceViewManager(this);
		CursorManager cursorm = new CursorManager();
		
		m_mgrs.put(grpm.getKey(), grpm);
		m_mgrs.put(bpm.getKey(), bpm);
		m_mgrs.put(contextm.getKey(), contextm);
		m_mgrs.put(pgm.getKey(), pgm);
		m_mgrs.put(sourcem.getKey(), sourcem);
		m_mgrs.put(cursorm.getKey(), cursorm);
		m_mgrs.put(m_settingsMgr.getKey(), m_settingsMgr);
		m_mgrs.put(LAFManager.instance().getKey(), LAFManager.instance());
	}
	
	protected Menubar loadMenuBar(Settings settings)
	{
		// The settings string names the object that Util.loadObject creates. The cast means the
		// configured object must be a DebuggerMenubar; loadToolBar applies the same rule with
		// DebuggerToolbar.
		DebuggerMenubar menuBar = (DebuggerMenubar)Util.loadObject(settings.getString("menuBar", ""));
		
		menuBar.init(this);
		
		return(menuBar);
	}
	
	protected Toolbar loadToolBar(Settings settings)
	{
		DebuggerToolbar toolbar = (DebuggerToolbar)Util.loadObject(settings.getString("toolBar", ""));
		
		toolbar.init(this);
		 
		return (toolbar);
	}
	
	protected JDesktopPane loadDesktop(Settings settings)
	{
		m_deskTop = new Desktop(this);
		
		return(m_deskTop);
	}
	
	protected CommLink createCommLink() throws UnknownHostException
	{
		// Uses the parsed system, user and port, the "as-debug" service name and this frame's
		// inflater. The frame then registers for status and packet events.
		m_commLink = new CommLink(this, m_sysArg, m_userArg, m_portArg, "as-debug", m_inflater);
		
		m_commLink.addListener(this);
		
		return(m_commLink);
	}
	
	public void parseArgs(String args[])
	{
		Settings settings = m_settingsMgr.getUserConfig();
		
		for(int i = 0; i < args.length; i++)
		{
			boolean invalid = false;

			char p1 = args[i].charAt(0);;
			char p2 = ' ';
			if(args[i].length() > 1)
			{
				p2 = args[i].charAt(1);
			}

			// Every option needs a following value, so an option given as the last argument is
			// reported as bad. An unknown option does not advance i, so its value is then read as
			// a separate argument: "-px v" prints two bad-argument lines.
			if(p1 == '-' && i+1 < args.length)
			{
				// The second character selects a group, and the full string is then compared
				// against that group's option names.
				switch(p2)
				{
				case 'p':
					if(args[i].equals("-p") || args[i].equals("-program"))
					{
						i++;
						m_pgmArg = args[i];
						
					    // Parse out library & name
					    PgmDescriptor pgmDesc = PgmManager.GetPgmDescriptor(m_pgmArg);
					    // If no descriptor is returned, m_pgmArg is still set but the strdbg
					    // settings are left unchanged.
					    if(pgmDesc != null)
					    {
					    	settings.setString("strdbgPgmLib", pgmDesc.getPgmLibrary());
					    	settings.setString("strdbgPgmName", pgmDesc.getPgmName());
					    	settings.setInt("strdbgPgmType", pgmDesc.getPgmType());
					    }
					}
					else if(args[i].equals("-parms"))
					{
						i++;
						// -parms takes every remaining argument, joined with single spaces, so
						// "-parms A B" stores "A B"; options after it are never parsed.
						while(i < args.length)
						{
							m_pgmParmsArg += args[i];
							m_pgmParmsArg += " ";
							i++;
						}
						m_pgmParmsArg = m_pgmParmsArg.trim();
						settings.setString("strdbgPgmParms", m_pgmParmsArg);
					}
					else if(args[i].equals("-port"))
					{
						i++;
						// A non-numeric port makes Integer.parseInt throw NumberFormatException.
						m_portArg = Integer.parseInt(args[i]);
					}
					else
					{
						invalid = true;
					}
					break;

				case 'j':
					if(args[i].equals("-j") || args[i].equals("-job"))
					{
						i++;
						m_jobIdArg = args[i];
					}
					else
					{
						invalid = true;
					}
					break;

				case 'u':
					if(args[i].equals("-u") || args[i].equals("-user"))
					{
						i++;
						m_userArg = args[i];
					}
					else
					{
						invalid = true;
					}
					break;
					
				case 's':
					if(args[i].equals("-s") || args[i].equals("-system"))
					{
						i++;
						m_sysArg = args[i];
					}
					else if(args[i].equals("-sourcepath"))
					{
						i++;
						m_srcPathArg = args[i];
						settings.setString("strdbgHostSrcPath", m_srcPathArg);
					}
					else if(args[i].equals("-srcUnicode"))
					{
						i++;
						// The value is upper-cased before comparison, so "yes" also counts; any
						// other value sets Unicode source off.
						SourceViewManager.setUnicodeSrc(args[i].toUpperCase().equals("YES"));
					}
					else
					{
						invalid = true;
					}
					break;
					
				case 'c':
					if(args[i].equals("-c") || args[i].equals("-classpath"))
					{
						i++;
						m_classPathArg = args[i];
						settings.setString("strdbgClassPath", m_classPathArg);
					}
					else if(args[i].equals("-clientsourcepath"))
					{
						i++;
						settings.setString("strdbgClientSrcPath", args[i]);
					}
					else
					{
						invalid = true;
					}
					break;
					
				default:
					invalid = true;
				}
			}
			else
			{
				invalid = true;
			}
			if(invalid)
			{
				// A bad argument is only printed, and parsing continues with the next one.
				System.out.println("Bad argument: " + args[i]);
			}
		}
	}
	
	public void loadConfig()
	{
		super.loadConfig();
		
		setTitle();
		
		// The breakpoint group manager is initialized only after the base config has loaded.
		BreakpointGroupManager mgr = (BreakpointGroupManager)getManager("brkgrpmgr");
		
		mgr.init();
	}
	
	protected void saveUserConfig()
	{
		super.saveUserConfig();
		
		// The program environment is auto-saved along with the user config.
		m_pgmEnv.autoSave();
	}
	
	protected void setTitle()
	{
		String sysArg = Util.firstUpper(m_sysArg);
		// Only the part before the first '.' is kept, so "sys.domain" becomes "sys". A dot at
		// index 0 leaves the name whole.
		int index = sysArg.indexOf('.');
		if(index > 0)
		{
			sysArg = sysArg.substring(0, index);
		}
		
		Object[] args = { m_pgmArg, Util.firstUpperJobId(m_jobIdArg), sysArg, Util.firstUpper(m_userArg) };
		
		super.setTitle(MessageFormat.format(MRI.get("DBG_TITLE_BAR_FMT"), args));	
	}
	
	protected boolean requestServerCommLink()
	{
		Settings settings = m_settingsMgr.getUserConfig();
		// An unset JVM setting sends an empty string. The result is whatever sendRequest reports.
		String jvmArg = settings.getString("strdbgJVM", "");
		
		StartDebugServerRequest element = new StartDebugServerRequest(m_pgmArg, m_pgmParmsArg, 
				m_jobIdArg, m_userArg, jvmArg, m_classPathArg, m_srcPathArg);
		
		return(sendRequest(element));
	}
	
	public void commLinkStatusChanged(CommLinkEvent event)
	{
		// Events are ignored while the frame is closing or after closeCommLink has cleared the
		// link.
		if(m_closing || m_commLink == null)
		{
			return;
		}
		
		CommLink link = (CommLink)event.getSource();
		
		// Each handled event type logs its message to this panel, so the panel must be registered
		// under "console".
		ConsolePanel panel = (ConsolePanel)m_panels.get("console");
		
		switch(event.getType())
    	{	
    	case -1:
    		{
    			Object[] args = { Util.firstUpper(link.getSystem()) };
        		String text = MessageFormat.format(MRI.get("DBG_COMMUNICATION_ERROR_FMT"), args);
        		panel.logMsg(text);
        		setMessage(text);
        		Util.errorMessage(this, MRI.get("DBG_ERROR"), text);
        	}
    		break;
    		
    	case 1:
    		{
    			Object[] args = { Util.firstUpper(link.getSystem()), link.getIp() };
        		String text = MessageFormat.format(MRI.get("DBG_CONNECTING_FMT"), args);
        		panel.logMsg(text);
        		setMessage(text);
        	}
    		break;
    		
    	case 2:
    		{
    			Object[] args = { Util.firstUpper(link.getSystem()), link.getIp() };
        		String text = MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), args);
        		panel.logMsg(text);
        		setMessage(text);
        	}
    		break;
    		
    	// Open dialogs other than message dialogs are disposed before the error is shown. The link
    	// is closed first, so later events hit the null guard. Contexts, action enablement, the
    	// environment, the user config and the clock are then reset in turn.
    	case 4:
    		{
    			Dialog dlg = getActiveDialog();
    			if(dlg != null)
    			{
    				if(dlg instanceof ISeriesMessageDialog == false)
    				{
    					dlg.dispose();
    				}
    			}
    			
    			Object[] args = { Util.firstUpper(link.getSystem()) };
        		String text = MessageFormat.format(MRI.get("DBG_DROPPED_CONNECTION_FMT"), args);
        		stopAnimation(DebugConstants.ICON_ERROR, text);
        		setMessage(text);
        		panel.logMsg(text);
        		Util.errorMessage(this, MRI.get("DBG_ERROR"), text);
        		closeCommLink();
        		getActionGroup().clearAllContexts();
        		getActionGroup().setDefaultEnablement();
        		m_pgmEnv.clear(true);
        		commitUserConfig();
        		cancelClock();
        	}
    		break;
    		
    	case 5:
    		{
    			String text = MRI.get("DBG_ACCEPTING_CONNECTION_FMT");
        		panel.logMsg(text);
        		setMessage(text);
    		}
    	    break;
    		
    	case 6:
    		{
    			Object[] args = { Util.firstUpper(link.getSystem()), link.getIp() };
        		String text = MessageFormat.format(MRI.get("DBG_ACCEPTED_CONNECTION_FMT"), args);
        		panel.logMsg(text);
        		setMessage(text);
    		}
    		// Event types without a case, such as 3, are ignored.
    		break;
    	}
	}
	
	public void commLinkPacket(CommLinkEvent event)
	{
		Packet packet = event.getPacket();
		if(packet != null)
		{
			// Packets are Runnables, so each one runs later on the Swing event thread; null
			// packets are dropped.
			SwingUtilities.invokeLater(packet);
		}
	}
	
	/**
	 * Main entry point for the debugger application.
	 * 
	 * @param	String args[] - command line args.
	 */
	public static void main(String args[])
	{
		DebuggerFrame frame = new DebuggerFrame();
		
		// parseArgs writes into the settings loaded here, and init runs only after the frame is
		// visible.
		frame.loadSettings("com/ibm/iseries/debug/idbg.cfg", ".idbg", "ISeries System Debugger");
		frame.parseArgs(args);
		frame.loadConfig();
		frame.pack();
		frame.setVisible(true);
		frame.init();
	}
}
