/*
 * Supplies the debug manager's English UI strings as a ListResourceBundle. Each row pairs a lookup
 * key with its text, covering the window title, menu labels, table column headings, connection
 * states, dialog titles and labels, and a few progress messages. Code elsewhere fetches entries
 * such as DBGMGR_FILE_MENU through MRI.get.
 */
package com.ibm.iseries.debugmanager;

import java.util.ListResourceBundle;

public class DebugManagerResources extends ListResourceBundle
{
	/**
	 * Rows are {key, value} pairs, as ListResourceBundle requires, and neither may be null. The
	 * _FMT entries are MessageFormat patterns: {0} is replaced by the first argument, and a
	 * doubled quote prints a single quote. For example, DBGMGR_STRTCPSVR_FMT with SYS1 yields
	 * Attempting to start debug server on 'SYS1'...
	 */
	static final Object[][] contents =
	{
		//
		//	Main Debug Manager window title
		//
		{"DBGMGR_TITLE_BAR",							"iSeries System Debug Manager"	},
	      
		//
		//	Debug Manager Menus
		//
		{"DBGMGR_FILE_MENU",							"%File"							},
		{"DBGMGR_CLEAR_MESSAGES_MENU",					"Clear %Messages"				},
		{"DBGMGR_CLOSE_MENU",							"%Close"						},
		{"DBGMGR_EDIT_MENU",							"%Edit"							},
		{"DBGMGR_ADD_SYSTEM_MENU",						"%Add System..."				},
		{"DBGMGR_ADD_USER_MENU",						"Add %User..."					},
		{"DBGMGR_REMOVE_SYSTEM_MENU",					"%Remove System..."				},
		{"DBGMGR_REMOVE_USER_MENU",						"Remo%ve User..."				},
		{"DBGMGR_DEBUG_MENU",							"%Debug"						},
		{"DBGMGR_START_DEBUG_MENU",						"%Start Debug..."				},
		{"DBGMGR_HELP_MENU",							"%Help"							},
		{"DBGMGR_ABOUT_MENU",							"%About"						},

		//
		//	Column titles for the main debug manager table
		//
		{"DBGMGR_DEBUG",								"Debug"				     		},
		{"DBGMGR_SYSTEM",								"System"						},
		{"DBGMGR_USER",									"User"		     				},
		{"DBGMGR_STATUS",								"Status"	 					},

		//
		//	Main Debug Manager window labels
		//
		{"DBGMGR_LIST_DESCRIPTION",						"Graphical debug registration details"	},
		{"DBGMGR_MESSAGES_DESCRIPTION",					"Messages"						},

		//
		//	Connection States
		//
		{"DBGMGR_CONNECTED",							"connected"      		        },
		{"DBGMGR_CONNECTING",							"connecting..."    			    },
		{"DBGMGR_DISCONNECTED",							"disconnected"	      		    },
		{"DBGMGR_DISCONNECTING",						"disconnecting..."     			},
		{"DBGMGR_READY",								"ready"							},
		{"DBGMGR_FAILED",								"failed"						},
		{"DBGMGR_PORT_NOT_MAPPED",						"failed - port not mapped"      },

		//
		//	Dialog titles
		//
		{"DBGMGR_ADD_SYSTEM_DIALOG_TITLE",				"Add System"					},
		{"DBGMGR_ADD_USER_DIALOG_TITLE",				"Add User"						},
		{"DBGMGR_SELECT_USER_DIALOG_TITLE",				"Select User"					},

		//
		//	Dialog labels
		//
		{"DBGMGR_SYSTEMS_TO_REMOVE_LABEL",				"Systems to remove:"			},
		{"DBGMGR_SELECT_USER_LABEL",					"Select user for Start Debug:"  },
		  
		//
		//	Occasional messages
		//
		{"DBGMGR_STARTING_DEBUGGER",					"Starting iSeries System Debugger ..."		},
		{"DBGMGR_REMOVE_USER_FMT",						"Select users to remove from {0}:"			},
		{"DBGMGR_START_DEBUG_ISSUED_FMT",				"STRDBG issued from job ''{0}''."			},
		{"DBGMGR_END_DEBUG_ISSUED_FMT",					"ENDDBG issued from job ''{0}''."			},
		{"DBGMGR_STRTCPSVR_FMT",						"Attempting to start debug server on ''{0}''..."},
	};

	/**
	 * Returns the static array itself rather than a copy, so a caller that changes it changes what
	 * every later call sees.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
