/*
 * A modal dialog collects a target to debug: a program, service program or class file, named in
 * two fields. It also collects whether to submit a new job for it or attach to an existing job
 * given by name, user and six-character number. The constructor loads the last-used values from
 * the user settings and builds four stacked panels. addComponents may copy those values into the
 * controls. doOk validates the input, writes it back to the settings, sets the job id and marks
 * the dialog not canceled before disposing it. The two radio buttons switch which controls are
 * enabled and whether the service program entry is in the type combo, so every index/type
 * conversion depends on the combo's current item count.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.DebugWindow;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

//============================================================================
//COMMENT: Start Debug dialog
//============================================================================

public class StartDebugDialog
	extends Dialog
	implements ISeriesObjNameListener, ISeriesJobNumListener
{

//----------------------------------------------------------------------------
//Types, constants, data
//----------------------------------------------------------------------------

	private static final String TYPE		= "type";
	/**
	 * Action command strings; actionPerformed dispatches on these, and every text field command
	 * routes to doOk so Enter in any field attempts to accept the dialog.
	 */
	private static final String OBJ1		= "obj1";
	private static final String OBJ2		= "obj2";
	private static final String PARMS		= "parms";
	private static final String CLASSPATH	= "clspath";
	private static final String SRCPATH		= "srcpath";
	private static final String SUBMIT		= "submit";
	private static final String SPECIFY		= "specify";
	private static final String JOB_NAME	= "jobname";
	private static final String JOB_USER	= "jobuser";
	private static final String JOB_NUM		= "jobnum";
	private static final String RECENT		= "recent";
	private static final String BROWSE		= "browse";

	/**
	 * Owner window, settings source and the user configuration read in the constructor and written
	 * by doOk.
	 */
	private DebugWindow 		m_wnd = null;
	private SettingsManager 	m_settingsMgr = null;
	private Settings 			m_userCfg = null;

	/**
	 * m_boxPanel stacks the info, radio, program and job panels vertically inside m_panel, with
	 * the OK/cancel buttons below.
	 */
	private JPanel 				m_panel = null;
	private JPanel 				m_boxPanel = null;
	private JPanel 				m_infoPanel = null;
	private JPanel 				m_radioPanel = null;
	private JPanel 				m_pgmPanel = null;
	private JPanel 				m_jobPanel = null;

	/**
	 * Holds two items when submitting (program, class file) or three when attaching (program,
	 * service program, class file), so its index is not the program type.
	 */
	private JComboBox 			m_typeCtrl = null;

	private JLabel 				m_typeLabel = null;
	private JLabel 				m_label1 = null;
	private JLabel 				m_label2 = null;
	private JLabel 				m_pgmParmsLabel = null;
	private JLabel 				m_classPathLabel = null;
	private JLabel 				m_hostSrcPathLabel = null;
	private JLabel 				m_clientSrcPathLabel = null;
	private JLabel 				m_jobNameLabel = null;
	private JLabel 				m_jobUserLabel = null;
	private JLabel 				m_jobNumLabel = null;

	private JRadioButton		m_submitCtrl = null;
	private JRadioButton		m_specifyCtrl = null;

	/**
	 * For programs m_obj1Ctrl holds the name and m_obj2Ctrl the library; for class files
	 * m_obj1Ctrl holds the package and m_obj2Ctrl the class name.
	 */
	private ISeriesObjName		m_obj1Ctrl = null;
	private ISeriesObjName		m_obj2Ctrl = null;
	private JTextField			m_pgmParmsCtrl = null;
	private JTextField			m_classPathCtrl = null;
	private JTextField			m_hostSrcPathCtrl = null;
	private JTextField			m_clientSrcPathCtrl = null;
	private ISeriesObjName		m_jobNameCtrl = null;
	private ISeriesObjName		m_jobUserCtrl = null;
	private ISeriesJobNum		m_jobNumCtrl = null;

	private JButton				m_recentButton = null;
	private JButton				m_browseButton = null;

	// Program types: 0 = program, 1 = service program, 2 = class file
	private String 				m_pgmLib = "";
	/**
	 * These values start as the saved settings and are replaced only when doOk accepts the input,
	 * so the getters return the saved values until then.
	 */
	private String 				m_pgmName = "";
	private int 				m_pgmType = 0;
	private String 				m_pgmParms = "";
	private String 				m_classPath = "";
	private String 				m_hostSrcPath = "";
	private String 				m_clientSrcPath = "";

	private String 				m_jobName = "";
	private String 				m_jobUser = "";
	private String 				m_jobNum = "";
	/**
	 * Set only by a successful doOk: "*SUBMIT" for a submitted job, otherwise number/user/name; it
	 * stays empty otherwise.
	 */
	private String 				m_jobId = "";
	/**
	 * true selects submitting a new job, false attaching to an existing job; it also decides
	 * whether the service program item exists in the combo.
	 */
	private boolean				m_submitJob = true;

	private String				m_user = "";

//----Constructor-------------------------------------------------------------

	public StartDebugDialog(DebugWindow wnd, SettingsManager settingsMgr,
							int pgmType, String server, String user,
							String helpID) {

		// The type comes from the caller if it passed one of 0 or above, else from the saved type,
		// else 0. The saved text is prefilled only when the chosen type equals the saved type:
		// caller type 2 with saved 2 prefills, caller type 2 with saved 0 shows empty fields.
		super(wnd.getJFrame(), MRI.get("DBG_START_DEBUG_DIALOG_TITLE"),
			  true, helpID);

		m_wnd = wnd;
		m_settingsMgr = settingsMgr;
		m_userCfg = m_settingsMgr.getUserConfig();

		m_pgmLib = m_userCfg.getString("strdbgPgmLib", "");
		m_pgmName = m_userCfg.getString("strdbgPgmName", "");
		m_pgmParms = m_userCfg.getString("strdbgPgmParms", "");
		m_classPath = m_userCfg.getString("strdbgClassPath", "");
		m_hostSrcPath = m_userCfg.getString("strdbgHostSrcPath", "");
		m_clientSrcPath = m_userCfg.getString("strdbgClientSrcPath", "");
		m_jobName = m_userCfg.getString("strdbgJobName", "");
		m_jobUser = m_userCfg.getString("strdbgJobUser", "");
		m_jobNum = m_userCfg.getString("strdbgJobNum", "");
		m_submitJob = m_userCfg.getBool("strdbgSubmit", true);

		m_user = user;

		boolean prefill = false;
		int userDefPgmType = m_userCfg.getInt("strdbgPgmType", -1);

		if (pgmType >= 0) {
			m_pgmType = pgmType;
			prefill = m_pgmType == userDefPgmType;
		}
		else if (userDefPgmType >= 0) {
			m_pgmType = userDefPgmType;
			prefill = true;
		}
		else {
			m_pgmType = 0;
		}

		m_panel = new JPanel(new BorderLayout());
		m_boxPanel = new JPanel();
		m_infoPanel = new JPanel(new BorderLayout());
		m_radioPanel = new JPanel(new GridLayout(0, 1));
		m_pgmPanel = new JPanel(new BorderLayout());
		m_jobPanel = new JPanel(new BorderLayout());

		m_boxPanel.setLayout(new BoxLayout(m_boxPanel, BoxLayout.Y_AXIS));

		m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
		addComponents(prefill, server, m_user);
		m_boxPanel.add(m_infoPanel);
		m_boxPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		m_boxPanel.add(m_radioPanel);
		m_boxPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		m_boxPanel.add(m_pgmPanel);
		m_boxPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		m_boxPanel.add(m_jobPanel);
		m_boxPanel.add(Box.createVerticalGlue());
		m_panel.add(m_boxPanel, BorderLayout.NORTH);
		m_panel.add(defaultButtons(MRI.get("DBG_OK")), BorderLayout.SOUTH);
		setContentPane(m_panel);

		addWindowListener(new WndAdapter(this));

	}

//----Methods-----------------------------------------------------------------

	public void cleanUp()
	{
		// Only component and manager references are dropped; the string results and job id stay
		// readable through the getters after this.
		m_wnd = null;
		m_settingsMgr = null;
		m_userCfg = null;
		m_panel = null;
		m_boxPanel = null;
		m_infoPanel = null;
		m_radioPanel = null;
		m_pgmPanel = null;
		m_jobPanel = null;
		m_typeCtrl = null;
		m_typeLabel = null;
		m_label1 = null;
		m_label2 = null;
		m_pgmParmsLabel = null;
		m_classPathLabel = null;
		m_hostSrcPathLabel = null;
		m_clientSrcPathLabel = null;
		m_jobNameLabel = null;
		m_jobUserLabel = null;
		m_jobNumLabel = null;
		m_submitCtrl = null;
		m_specifyCtrl = null;
		m_obj1Ctrl = null;
		m_obj2Ctrl = null;
		m_pgmParmsCtrl = null;
		m_classPathCtrl = null;
		m_hostSrcPathCtrl = null;
		m_clientSrcPathCtrl = null;
		m_jobNameCtrl = null;
		m_jobUserCtrl = null;
		m_jobNumCtrl = null;
		m_recentButton = null;
		m_browseButton = null;
	}

	/**
	 * Valid only after the dialog was accepted by doOk.
	 */
	public String getJobId() {
		return m_jobId;
	}

	public String getPgmLibrary() {
		return m_pgmLib;
	}

	public String getPgmName() {
		return m_pgmName;
	}

	public int getPgmType() {
		return m_pgmType;
	}

	/**
	 * Parameters apply only to a submitted job, so attaching to an existing job yields an empty
	 * string.
	 */
	public String getPgmParms() {
		return m_submitJob ? m_pgmParms : "";
	}

	public String getClassPath() {
		return m_classPath;
	}

	public String getHostSourcePath() {
		return m_hostSrcPath;
	}

	public String getClientSourcePath() {
		return m_clientSrcPath;
	}

	/**
	 * Maps a combo index to a program type using the item count. With three items 0, 1, 2 map
	 * directly; with two, index 1 is the class file (type 2). Index -1 (no selection) returns -1.
	 */
	private int indexToPgmType(int index)
	{
		int pgmType = -1;

		switch (index) {
		case 0:
			pgmType = 0;
			break;
		case 1:
			// Three items means the service program entry is present at index 1.
			if (m_typeCtrl.getItemCount() == 3)
				pgmType = 1;
			else
				pgmType = 2;
			break;
		case 2:
			pgmType = 2;
			break;
		}

		return pgmType;
	}

	/**
	 * Inverse of indexToPgmType. Type 1 has no index when the combo holds only two items and
	 * returns -1; type 2 sits at index 2 or 1 depending on the item count.
	 */
	private int pgmTypeToIndex(int pgmType)
	{
		int index = -1;

		switch (pgmType) {
		case 0:
			index = 0;
			break;
		case 1:
			if (m_typeCtrl.getItemCount() == 3)
				index = 1;
			else
				index = -1;
			break;
		case 2:
			if (m_typeCtrl.getItemCount() == 3)
				index = 2;
			else
				index = 1;
			break;
		}

		return index;
	}

	/**
	 * Must run after the panels are created in the constructor and before they are stacked. It
	 * builds the four sub-panels, then equalises sizes, prefills and sets enable states, which
	 * need the controls to exist.
	 */
	private void addComponents(boolean prefill, String server, String user)
	{
		listenForEscape(m_panel);

		ArrayList list = new ArrayList();

		createInfoPanel(server, user, list);
		createRadioPanel(list);
		createPgmPanel(list);
		createJobPanel(list);

		// First pass finds the widest preferred label width among all collected labels; the second
		// pass gives every label that width so the label columns of all panels line up.
		int size = list.size();
		JLabel label;
		Dimension d;
		int width = 0;

		for (int i = 0; i < size; ++i) {
			label = (JLabel)list.get(i);
			d = label.getPreferredSize();
			if (d.width > width)
				width = d.width;
		}

		for (int i = 0; i < size; ++i) {
			label = (JLabel)list.get(i);
			d = label.getPreferredSize();
			d.width = width;
			label.setPreferredSize(d);
		}

		// The Recent and Browse buttons get the wider of their two widths and the combo's height
		// so they match each other and the field rows.
		Dimension cd = m_typeCtrl.getPreferredSize();
		Dimension b1d = m_recentButton.getPreferredSize();
		Dimension b2d = m_browseButton.getPreferredSize();

		if (b1d.width > b2d.width)
			b2d.width = b1d.width;
		else
			b1d.width = b2d.width;

		b1d.height = cd.height;
		b2d.height = cd.height;

		m_recentButton.setPreferredSize(b1d);
		m_browseButton.setPreferredSize(b2d);

		if (prefill) {
			try {
				// Field order depends on the selected type. If the combo has no selection (type 1
				// while submitting), -1 matches no case and only the name fields stay empty.
				switch (indexToPgmType(m_typeCtrl.getSelectedIndex())) {
				case 0:
				case 1:
					m_obj1Ctrl.setText(m_pgmName);
					m_obj2Ctrl.setText(m_pgmLib);
					break;
				case 2:
					m_obj1Ctrl.setText(m_pgmLib);
					m_obj2Ctrl.setText(m_pgmName);
					break;
				}

				m_pgmParmsCtrl.setText(m_pgmParms);
				m_classPathCtrl.setText(m_classPath);
				m_hostSrcPathCtrl.setText(m_hostSrcPath);
				m_clientSrcPathCtrl.setText(m_clientSrcPath);
				m_jobNameCtrl.setText(m_jobName);
				m_jobUserCtrl.setText(m_jobUser);
				m_jobNumCtrl.setText(m_jobNum);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// Sets enable states for the current mode; enableJobControls also reconciles the service
		// program item, which createPgmPanel already matched to m_submitJob.
		enableJobControls(!m_submitJob);
		enablePgmControls(m_submitJob);
		enableClassControls(m_pgmType == 2);
	}

	/**
	 * The System and User labels go into the shared width list, so this panel's label column
	 * aligns with the program and job panels.
	 */
	private void createInfoPanel(String server, String user, ArrayList list)
	{
		JPanel p1 = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel p2 = new JPanel(new GridLayout(0, 1, 0, 3));
		JLabel l1 = Util.getAccessibleLabel(MRI.get("DBG_SYSTEM_LABEL"));
		JLabel l2 = Util.getAccessibleLabel(MRI.get("DBG_USER_LABEL"));
		JLabel c1 = Util.getAccessibleLabel(Util.firstUpper(server));
		JLabel c2 = Util.getAccessibleLabel(Util.firstUpper(user));

		p1.setBorder(getEmptyBorder(0, 5, 0, 10));
		p1.add(l1);
		p1.add(l2);

		list.add(l1);
		list.add(l2);

		p2.setBorder(getEmptyBorder(0, 10, 0, 10));
		p2.add(c1);
		p2.add(c2);

		Util.setAccessible(c1, l1);
		Util.setAccessible(c2, l2);
		Util.setOrientation(c1, l1);
		Util.setOrientation(c2, l2);

		// Label column goes on the leading side: west for left-to-right orientation, east
		// otherwise.
		m_infoPanel.add(p1, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		m_infoPanel.add(p2, BorderLayout.CENTER);
	}

	private void createRadioPanel(ArrayList list)
	{
		String submitText = MRI.get("DBG_SUBMIT_AND_DEBUG");
		String specifyText = MRI.get("DBG_DEBUG_EXISTING");

		m_submitCtrl = new JRadioButton(submitText);
		m_submitCtrl.setSelected(m_submitJob);
		m_submitCtrl.setActionCommand(SUBMIT);
		m_submitCtrl.addActionListener(this);
		m_submitCtrl.setHorizontalAlignment(m_isLtoR ?
							 JRadioButton.LEFT : JRadioButton.RIGHT);

		m_specifyCtrl = new JRadioButton(specifyText);
		m_specifyCtrl.setSelected(!m_submitJob);
		m_specifyCtrl.setActionCommand(SPECIFY);
		m_specifyCtrl.addActionListener(this);
		m_specifyCtrl.setHorizontalAlignment(m_isLtoR ?
								JRadioButton.LEFT : JRadioButton.RIGHT);

		// The group keeps the two choices exclusive; their action commands drive the enable
		// switching in actionPerformed.
		ButtonGroup bgrp = new ButtonGroup();

		bgrp.add(m_submitCtrl);
		bgrp.add(m_specifyCtrl);

		Util.setAccessible(m_submitCtrl, submitText);
		Util.setAccessible(m_specifyCtrl, specifyText);
		Util.setOrientation(m_submitCtrl);
		Util.setOrientation(m_specifyCtrl);

		m_radioPanel.setBorder(getTitledBorder(MRI.get("DBG_SELECT_METHOD")));
		m_radioPanel.add(m_submitCtrl);
		m_radioPanel.add(m_specifyCtrl);
	}

	/**
	 * Builds the type combo, the two object fields, the parameter and path fields and the Recent
	 * button. It adds every label to the width list.
	 */
	private void createPgmPanel(ArrayList list)
	{
		JPanel p1 = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel p2 = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel p3 = new JPanel();
		JLabel dummyLabel;

		// These unshown labels carry the captions m_label1 and m_label2 will have under the other
		// type. Adding them to the width list keeps the column wide enough when validateType swaps
		// the captions.
		dummyLabel = new JLabel(m_pgmType == 2 ?
									 MRI.get("DBG_NAME_LABEL") : MRI.get("DBG_PACKAGE_LABEL"));

		JLabel dummyLabel2 = new JLabel(m_pgmType == 2 ?
									 MRI.get("DBG_LIBRARY_LABEL") : MRI.get("DBG_CLASS_NAME_LABEL"));

		m_typeLabel = Util.getAccessibleLabel(MRI.get("DBG_TYPE_LABEL"));
		m_label1 = Util.getAccessibleLabel(m_pgmType == 2 ?
									  MRI.get("DBG_PACKAGE_LABEL") : MRI.get("DBG_NAME_LABEL"));
		m_label2 = Util.getAccessibleLabel(m_pgmType == 2 ?
									  MRI.get("DBG_CLASS_NAME_LABEL") : MRI.get("DBG_LIBRARY_LABEL"));
		m_pgmParmsLabel = Util.getAccessibleLabel(MRI.get("DBG_PARAMETERS_LABEL"));
		m_classPathLabel = Util.getAccessibleLabel(MRI.get("DBG_CLASS_PATH_LABEL"));
		m_hostSrcPathLabel = Util.getAccessibleLabel(MRI.get("DBG_HOST_SOURCE_PATH_LABEL"));
		m_clientSrcPathLabel = Util.getAccessibleLabel(MRI.get("DBG_CLIENT_SOURCE_PATH_LABEL"));

		p1.setBorder(getEmptyBorder(5, 5, 10, 10));
		p1.add(m_typeLabel);
		p1.add(m_label1);
		p1.add(m_label2);
		p1.add(m_pgmParmsLabel);
		p1.add(m_classPathLabel);
		p1.add(m_hostSrcPathLabel);
		p1.add(m_clientSrcPathLabel);

		list.add(m_typeLabel);
		list.add(m_label1);
		list.add(m_label2);
		list.add(m_pgmParmsLabel);
		list.add(m_classPathLabel);
		list.add(m_hostSrcPathLabel);
		list.add(m_clientSrcPathLabel);

		//
		// Dummy labels

		list.add(m_label1);
		list.add(m_label2);
		list.add(dummyLabel);
		list.add(dummyLabel2);

		m_typeCtrl = new JComboBox();
		m_typeCtrl.setRenderer(new DummyRenderer(this));
		m_typeCtrl.addItem(MRI.get("DBG_PROGRAM"));

		// The service program item exists only when attaching to an existing job.
		if (!m_submitJob)
			m_typeCtrl.addItem(MRI.get("DBG_SERVICE_PROGRAM"));

		m_typeCtrl.addItem(MRI.get("DBG_CLASS_FILE"));
		m_typeCtrl.setSelectedIndex(pgmTypeToIndex(m_pgmType));
		// The listener is attached after the initial selection so that setting it does not invoke
		// validateType before the object fields exist.
		m_typeCtrl.setActionCommand(TYPE);
		m_typeCtrl.addActionListener(this);

		// The constructor flag is true for non-class types and matches the setQsysObject choice
		// made later in validateType.
		m_obj1Ctrl = new ISeriesObjName(m_pgmType != 2);
		m_obj1Ctrl.setActionCommand(OBJ1);
		m_obj1Ctrl.addActionListener(this);

		m_obj2Ctrl = new ISeriesObjName(m_pgmType != 2);
		m_obj2Ctrl.setActionCommand(OBJ2);
		m_obj2Ctrl.addActionListener(this);

		m_pgmParmsCtrl = new JTextField();
		m_pgmParmsCtrl.setActionCommand(PARMS);
		m_pgmParmsCtrl.addActionListener(this);

		m_classPathCtrl = new JTextField();
		m_classPathCtrl.setActionCommand(CLASSPATH);
		m_classPathCtrl.addActionListener(this);

		m_hostSrcPathCtrl = new JTextField();
		m_hostSrcPathCtrl.setActionCommand(SRCPATH);
		m_hostSrcPathCtrl.addActionListener(this);

		m_clientSrcPathCtrl = new JTextField();
		m_clientSrcPathCtrl.setActionCommand(SRCPATH);
		m_clientSrcPathCtrl.addActionListener(this);

		p2.setBorder(getEmptyBorder(5, 5, 10, 10));
		p2.add(m_typeCtrl);
		p2.add(m_obj1Ctrl);
		p2.add(m_obj2Ctrl);
		p2.add(m_pgmParmsCtrl);
		p2.add(m_classPathCtrl);
		p2.add(m_hostSrcPathCtrl);
		p2.add(m_clientSrcPathCtrl);

		String recentText = MRI.get("DBG_RECENT_WITH_ELLIPSIS");

		m_recentButton = new JButton(recentText);
		m_recentButton.setActionCommand(RECENT);
		m_recentButton.addActionListener(this);
		p3.add(m_recentButton);

		// With no recent programs the button starts disabled; doRecent disables it again if the
		// list is empty when clicked.
		if (m_settingsMgr.getRecentPgms().size() == 0)
			m_recentButton.setEnabled(false);

		m_pgmPanel.setBorder(getTitledBorder(MRI.get("DBG_PROGRAM_TO_DEBUG")));
		m_pgmPanel.add(p1, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		m_pgmPanel.add(p2, BorderLayout.CENTER);
		m_pgmPanel.add(p3, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

		Util.setAccessible(m_typeCtrl, m_typeLabel);
		Util.setAccessible(m_obj1Ctrl, m_label1);
		Util.setAccessible(m_obj2Ctrl, m_label2);
		Util.setAccessible(m_pgmParmsCtrl, m_pgmParmsLabel);
		Util.setAccessible(m_classPathCtrl, m_classPathLabel);
		Util.setAccessible(m_hostSrcPathCtrl, m_hostSrcPathLabel);
		Util.setAccessible(m_clientSrcPathCtrl, m_clientSrcPathLabel);
		Util.setAccessible(m_recentButton, recentText);
		Util.setOrientation(m_typeCtrl, m_typeLabel);
		Util.setOrientation(m_obj1Ctrl, m_label1);
		Util.setOrientation(m_obj2Ctrl, m_label2);
		Util.setOrientation(m_pgmParmsCtrl, m_pgmParmsLabel);
		Util.setOrientation(m_classPathCtrl, m_classPathLabel);
		Util.setOrientation(m_hostSrcPathCtrl, m_hostSrcPathLabel);
		Util.setOrientation(m_clientSrcPathCtrl, m_clientSrcPathLabel);
		Util.setOrientation(m_recentButton);
	}

	/**
	 * Job fields pass this dialog as their listener, so rejected input reaches objNameInsertFailed
	 * or jobNumInsertFailed.
	 */
	private void createJobPanel(ArrayList list)
	{
		JPanel p1 = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel p2 = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel p3 = new JPanel();

		m_jobNameLabel = Util.getAccessibleLabel(MRI.get("DBG_JOB_NAME_LABEL"));
		m_jobUserLabel = Util.getAccessibleLabel(MRI.get("DBG_USER_LABEL"));
		m_jobNumLabel = Util.getAccessibleLabel(MRI.get("DBG_JOB_NUMBER_LABEL"));

		p1.setBorder(getEmptyBorder(5, 5, 10, 10));
		p1.add(m_jobNameLabel);
		p1.add(m_jobUserLabel);
		p1.add(m_jobNumLabel);

		list.add(m_jobNameLabel);
		list.add(m_jobUserLabel);
		list.add(m_jobNumLabel);

		m_jobNameCtrl = new ISeriesObjName(this);
		m_jobNameCtrl.setActionCommand(JOB_NAME);
		m_jobNameCtrl.addActionListener(this);

		m_jobUserCtrl = new ISeriesObjName(this);
		m_jobUserCtrl.setActionCommand(JOB_USER);
		m_jobUserCtrl.addActionListener(this);

		m_jobNumCtrl = new ISeriesJobNum(this);
		m_jobNumCtrl.setActionCommand(JOB_NUM);
		m_jobNumCtrl.addActionListener(this);

		p2.setBorder(getEmptyBorder(5, 5, 10, 10));
		p2.add(m_jobNameCtrl);
		p2.add(m_jobUserCtrl);
		p2.add(m_jobNumCtrl);

		String browseText = MRI.get("DBG_BROWSE_WITH_ELLIPSIS");

		m_browseButton = new JButton(browseText);
		m_browseButton.setActionCommand(BROWSE);
		m_browseButton.addActionListener(this);
		p3.add(m_browseButton);

		m_jobPanel.setBorder(getTitledBorder(MRI.get("DBG_JOB_TO_DEBUG")));
		m_jobPanel.add(p1, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		m_jobPanel.add(p2, BorderLayout.CENTER);
		m_jobPanel.add(p3, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

		Util.setAccessible(m_jobNameCtrl, m_jobNameLabel);
		Util.setAccessible(m_jobUserCtrl, m_jobUserLabel);
		Util.setAccessible(m_jobNumCtrl, m_jobNumLabel);
		Util.setAccessible(m_browseButton, browseText);
		Util.setOrientation(m_jobNameCtrl, m_jobNameLabel);
		Util.setOrientation(m_jobUserCtrl, m_jobUserLabel);
		Util.setOrientation(m_jobNumCtrl, m_jobNumLabel);
		Util.setOrientation(m_browseButton);
	}

	/**
	 * Besides enabling the job fields and Browse, it inserts the service program item at index 1
	 * when enabling and removes it when disabling. The item count always reflects the mode this
	 * way, and indexToPgmType and pgmTypeToIndex rely on that.
	 */
	private void enableJobControls(boolean enable)
	{
		m_jobNameLabel.setEnabled(enable);
		m_jobUserLabel.setEnabled(enable);
		m_jobNumLabel.setEnabled(enable);
		m_jobNameCtrl.setEnabled(enable);
		m_jobUserCtrl.setEnabled(enable);
		m_jobNumCtrl.setEnabled(enable);
		m_jobNameCtrl.setOpaque(enable);
		m_jobUserCtrl.setOpaque(enable);
		m_jobNumCtrl.setOpaque(enable);
		m_browseButton.setEnabled(enable);

		// The count checks make repeated calls harmless: the item is inserted only if missing and
		// removed only if present.
		if (enable) {
			if (m_typeCtrl.getItemCount() < 3) {
				m_typeCtrl.insertItemAt(MRI.get("DBG_SERVICE_PROGRAM"), 1);
			}
		}
		else {
			if (m_typeCtrl.getItemCount() == 3) {
				m_typeCtrl.removeItemAt(1);
			}
		}
	}

	/**
	 * Parameter fields are usable only for submitted jobs, matching getPgmParms.
	 */
	private void enablePgmControls(boolean enable)
	{
		m_pgmParmsLabel.setEnabled(enable);
		m_pgmParmsCtrl.setEnabled(enable);
		m_pgmParmsCtrl.setOpaque(enable);
	}

	/**
	 * Class path and both source path fields apply only to class files (type 2).
	 */
	private void enableClassControls(boolean enable)
	{
		m_classPathLabel.setEnabled(enable);
		m_classPathCtrl.setEnabled(enable);
		m_classPathCtrl.setOpaque(enable);

		m_hostSrcPathLabel.setEnabled(enable);
		m_hostSrcPathCtrl.setEnabled(enable);
		m_hostSrcPathCtrl.setOpaque(enable);

		m_clientSrcPathLabel.setEnabled(enable);
		m_clientSrcPathCtrl.setEnabled(enable);
		m_clientSrcPathCtrl.setOpaque(enable);
	}

	/**
	 * Runs on each combo action. It relabels the object fields for the selected type and sets
	 * their object mode; for example, class file gives Package and Class name.
	 */
	private void validateType()
	{
		int pgmType = indexToPgmType(m_typeCtrl.getSelectedIndex());
		String text1 = "";
		String text2 = "";

		switch (pgmType) {
		case 0:
		case 1:
			text1 = MRI.get("DBG_NAME_LABEL");
			text2 = MRI.get("DBG_LIBRARY_LABEL");
			m_obj1Ctrl.setQsysObject(true);
			m_obj2Ctrl.setQsysObject(true);
			break;
		case 2:
			text1 = MRI.get("DBG_PACKAGE_LABEL");
			text2 = MRI.get("DBG_CLASS_NAME_LABEL");
			m_obj1Ctrl.setQsysObject(false);
			m_obj2Ctrl.setQsysObject(false);
			break;
		}

		m_label1.setText(text1);
		m_label2.setText(text2);

		Util.setAccessible(m_label1, text1);
		Util.setAccessible(m_label2, text2);
		Util.setAccessible(m_obj1Ctrl, m_label1);
		Util.setAccessible(m_obj2Ctrl, m_label2);

		// Only a real type change clears the name and parameter fields and toggles the class
		// controls. Reselecting the same type keeps the input.
		if (m_pgmType != pgmType) {
			m_pgmType = pgmType;
			m_obj1Ctrl.setText("");
			m_obj2Ctrl.setText("");
			m_pgmParmsCtrl.setText("");
			enableClassControls(pgmType == 2);
		}
	}

	/**
	 * Collects the trimmed field values and validates them for the chosen mode. On success it
	 * stores them, persists them and closes the dialog; otherwise it beeps and focuses the first
	 * missing field.
	 */
	private void doOk()
	{
		int pgmType = indexToPgmType(m_typeCtrl.getSelectedIndex());
		String obj1 = m_obj1Ctrl.getText().trim();
		String obj2 = m_obj2Ctrl.getText().trim();
		String parms = m_pgmParmsCtrl.getText().trim();
		String classPath = m_classPathCtrl.getText().trim();
		String srcPath1 = m_hostSrcPathCtrl.getText().trim();
		String srcPath2 = m_clientSrcPathCtrl.getText().trim();
		String jobName = m_jobNameCtrl.getText().trim();
		String jobUser = m_jobUserCtrl.getText().trim();
		String jobNum = m_jobNumCtrl.getText().trim();
		boolean submitted = m_submitCtrl.isSelected();
		boolean ok = false;

		// A submitted job needs the second field, and also the first unless the type is class
		// file, where the package may be empty.
		if (submitted) {
			if (pgmType == 2 || obj1.length() > 0) {
				if (obj2.length() > 0) {
					ok = true;
					m_jobId = "*SUBMIT";
				}
			}
		}
		else if ((pgmType == 2 || obj1.length() > 0) &&
				  obj2.length() > 0 &&
				  jobName.length() > 0 &&
				  jobUser.length() > 0 &&
				  jobNum.length() == 6) {
			// Attaching also requires job name, user and a number of exactly six characters; for
			// example "123456", "ME", "MYJOB" gives "123456/ME/MYJOB".
			m_jobId = jobNum + "/" + jobUser + "/" + jobName;
			ok = true;
		}

		if (ok) {
			switch (pgmType) {
			case 0:
			case 1:
				// The second field is the library and the first the name for programs; class files
				// keep case and use the reverse order.
				m_pgmLib = Util.firstUpper(obj2);
				m_pgmName = Util.firstUpper(obj1);
				break;
			case 2:
				m_pgmLib = obj1;
				m_pgmName = obj2;
				//
				// Convert a slash separated package to dotted form

				m_pgmLib = m_pgmLib.replace('/', '.');
				break;
			}

			m_pgmType = pgmType;
			m_pgmParms = parms;
			m_classPath = classPath;
			m_hostSrcPath = srcPath1;
			m_clientSrcPath = srcPath2;
			m_submitJob = submitted;
			m_jobName = Util.firstUpper(jobName);
			m_jobUser = Util.firstUpper(jobUser);
			m_jobNum = jobNum;

			// Saving here makes these values the defaults and prefill source the next time the
			// dialog is constructed.
			m_userCfg.setString("strdbgPgmLib", m_pgmLib);
			m_userCfg.setString("strdbgPgmName", m_pgmName);
			m_userCfg.setInt("strdbgPgmType", m_pgmType);
			m_userCfg.setString("strdbgPgmParms", m_pgmParms);
			m_userCfg.setString("strdbgClassPath", m_classPath);
			m_userCfg.setString("strdbgHostSrcPath", m_hostSrcPath);
			m_userCfg.setString("strdbgClientSrcPath", m_clientSrcPath);
			m_userCfg.setString("strdbgJobName", m_jobName);
			m_userCfg.setString("strdbgJobUser", m_jobUser);
			m_userCfg.setString("strdbgJobNum", m_jobNum);
			m_userCfg.setBool("strdbgSubmit", m_submitJob);

			// Marks acceptance before disposing so the caller can tell OK from cancel.
			setCanceled(false);
			dispose();
		}
		else if (submitted) {
			if (obj1.length() == 0)
				m_obj1Ctrl.requestFocus();
			else
				m_obj2Ctrl.requestFocus();

			Toolkit.getDefaultToolkit().beep();
		}
		else {
			if (jobName.length() == 0)
				m_jobNameCtrl.requestFocus();
			else if (jobUser.length() == 0)
				m_jobUserCtrl.requestFocus();
			else if (jobNum.length() < 6)
				m_jobNumCtrl.requestFocus();
			else if (obj1.length() == 0)
				m_obj1Ctrl.requestFocus();
			else
				m_obj2Ctrl.requestFocus();

			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Shows the recent program paths in a single-select list with the first preselected. It loads
	 * the chosen entry's type, name, library and parameters into the controls.
	 */
	private void doRecent()
	{
		ArrayList pgms = m_settingsMgr.getRecentPgms();
		int size = pgms.size();

		if (size == 0) {
			m_recentButton.setEnabled(false);
			return;
		}

		String [] list = new String[size];
		PgmDescriptor pgmDesc;

		for (int i = 0; i < size; ++i) {
			pgmDesc = (PgmDescriptor)pgms.get(i);
			list[i] = pgmDesc.getPgmPath();
		}

		PickFromListDialog dlg = new PickFromListDialog(this,
									MRI.get("DBG_RECENT_PGM_DIALOG_TITLE"),
									MRI.get("DBG_SELECT_PGM_LABEL"),
									MRI.get("DBG_OK"),
									"dbgstrdbg", list, false);

		dlg.setSingleSelect();
		dlg.selectIndex(0);
		dlg.display();

		// The selected list index is used directly to index the recent program list, since the
		// paths were built in that order.
		if (!dlg.wasCanceled()) {
			pgmDesc = (PgmDescriptor)pgms.get(dlg.getSelectedIndex());

			int pgmType = pgmDesc.getPgmType();
			int currentType = indexToPgmType(m_typeCtrl.getSelectedIndex());

			if (pgmType != currentType) {
				// A service program can only be chosen while attaching, so the mode switches to
				// attach, and enableJobControls then adds the service program item before its
				// index is looked up.
				if (pgmType == 1 && m_submitJob) {
					m_submitJob = false;
					m_specifyCtrl.setSelected(true);
				}

				enableJobControls(!m_submitJob);
				enablePgmControls(m_submitJob);
				// Changing the selection fires the combo action, so validateType clears the
				// fields; they must be filled after this line, not before.
				m_typeCtrl.setSelectedIndex(pgmTypeToIndex(pgmType));
			}

			// Same field order as in addComponents: name then library for programs, package then
			// class for class files.
			switch (pgmType) {
			case 0:
			case 1:
				m_obj1Ctrl.setText(pgmDesc.getPgmName());
				m_obj2Ctrl.setText(pgmDesc.getPgmLibrary());
				break;
			case 2:
				m_obj1Ctrl.setText(pgmDesc.getPgmLibrary());
				m_obj2Ctrl.setText(pgmDesc.getPgmName());
				break;
			}

			m_pgmParmsCtrl.setText(pgmDesc.getPgmParms());
		}
	}

	private void doBrowse()
	{
		// The paired calls bracket the modal browse dialog; retractClock runs whether or not it
		// was canceled.
		postClock();
		BrowseJobDialog dlg = new BrowseJobDialog(m_wnd, this,
												  m_settingsMgr, m_user);

		dlg.display(m_wnd);

		if (!dlg.wasCanceled()) {
			m_jobNameCtrl.setText(dlg.getJobName());
			m_jobUserCtrl.setText(dlg.getJobUser());
			m_jobNumCtrl.setText(dlg.getJobNumber());
		}

		retractClock();
	}

	/**
	 * The superclass handles its own commands first; "doit" is handled here as well and routes to
	 * doOk like Enter in a field.
	 */
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);

		String cmd = e.getActionCommand();

		if (cmd.equals(OBJ1) ||
			cmd.equals(OBJ2) ||
			cmd.equals(PARMS) ||
			cmd.equals(CLASSPATH) ||
			cmd.equals(SRCPATH) ||
			cmd.equals(JOB_NAME) ||
			cmd.equals(JOB_USER) ||
			cmd.equals(JOB_NUM) ||
			cmd.equals("doit")) {
			doOk();
		}
		else if (cmd.equals(TYPE)) {
			validateType();
		}
		else if (cmd.equals(SUBMIT)) {
			// Switching modes reruns both enable methods, which also adds or removes the service
			// program item in the combo.
			m_submitJob = true;
			enableJobControls(!m_submitJob);
			enablePgmControls(m_submitJob);
		}
		else if (cmd.equals(SPECIFY)) {
			m_submitJob = false;
			enableJobControls(!m_submitJob);
			enablePgmControls(m_submitJob);
		}
		else if (cmd.equals(RECENT)) {
			doRecent();
		}
		else if (cmd.equals(BROWSE)) {
			doBrowse();
		}
	}

	/**
	 * Receives rejected text from a job field. If it starts with a digit and has a slash after its
	 * first character, it is split as number/user/name into the three job fields; any other text
	 * just beeps.
	 */
	public void objNameInsertFailed(int keyCode, String text)
	{
		if (text.length() > 0 &&
			Character.isDigit(text.charAt(0)) &&
			text.indexOf('/') > 0) {
			// Trace for "123456/ME/MYJOB": the first slash at 6 gives num "123456", the next slash
			// at 9 gives user "ME", and the rest after 10 is name "MYJOB".
			int start = 0;
			int end = text.indexOf('/');

			String num = text.substring(start, end++);
			String user;
			String name;

			start = end;
			end = text.indexOf('/', start);

			// A missing second slash makes indexOf return -1, which is not after start, so the
			// text is rejected with a beep.
			if (end > start) {
				user = Util.firstUpper(text.substring(start, end++));
				name = Util.firstUpper(text.substring(end));
				m_jobNameCtrl.setText(name);
				m_jobUserCtrl.setText(user);
				m_jobNumCtrl.setText(num);
			}
			else
				Toolkit.getDefaultToolkit().beep();
		}
		else
			Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * The job number field reuses the same parsing.
	 */
	public void jobNumInsertFailed(int keyCode, String text)
	{
		objNameInsertFailed(keyCode, text);
	}

//----Inner Classes-----------------------------------------------------------

	private static class DummyRenderer
		extends DefaultListCellRenderer
	{
		/**
		 * Holds the owning dialog but adds no rendering behaviour, so the combo draws like the
		 * default renderer.
		 */
		private final StartDebugDialog dialog;

		public DummyRenderer(StartDebugDialog dialog) {
			this.dialog = dialog;
		}
	}

	private static class WndAdapter
		extends WindowAdapter
	{

		/**
		 * Sets initial focus when the window opens, because the controls can only take focus once
		 * the window is showing.
		 */
		private final StartDebugDialog dialog;

		private WndAdapter(StartDebugDialog dialog) {
			this.dialog = dialog;
		}

		public void windowOpened(WindowEvent e) {
			String obj1 = dialog.m_obj1Ctrl.getText();
			String obj2 = dialog.m_obj2Ctrl.getText();

			// With both object fields filled, attaching focuses the first empty saved job value,
			// checked against the saved strings rather than the fields. Submitting focuses the
			// dialog's OK button.
			if (obj1.length() != 0 && obj2.length() != 0) {
				if (!dialog.m_submitJob) {
					if (dialog.m_jobName.length() == 0) {
						dialog.m_jobNameCtrl.requestFocus();
						dialog.m_jobNameCtrl.selectAll();
					}
					else if (dialog.m_jobUser.length() == 0) {
						dialog.m_jobUserCtrl.requestFocus();
						dialog.m_jobUserCtrl.selectAll();
					}
					else {
						dialog.m_jobNumCtrl.requestFocus();
						dialog.m_jobNumCtrl.selectAll();
					}
				}
				else {
					dialog.m_doItButton.requestFocus();
				}
			}
			else {
				// With a field missing, programs always focus the name field; class files focus
				// the package only if it is empty, else the class name.
				switch (dialog.indexToPgmType(dialog.m_typeCtrl.getSelectedIndex())) {
				case 0:
				case 1:
					dialog.m_obj1Ctrl.requestFocus();
					dialog.m_obj1Ctrl.selectAll();
					break;
				case 2:
					if (obj1.length() == 0) {
						dialog.m_obj1Ctrl.requestFocus();
						dialog.m_obj1Ctrl.selectAll();
					}
					else {
						dialog.m_obj2Ctrl.requestFocus();
						dialog.m_obj2Ctrl.selectAll();
					}
					break;
				}
			}
		}
	}

}
