/*
 * Supplies the English text for a graphical debugger's user interface as one static table of key
 * and value pairs read by the standard ResourceBundle lookup. The single method hands that table
 * to ListResourceBundle, which builds its key map from it on the first lookup and then answers
 * getString or getObject calls by key. Values fall into menu captions with a mnemonic marker,
 * plain labels and dialog titles, and pattern strings with numbered placeholders such as {0},
 * whose keys mostly end in _FMT. Every instance shares the one static array, and nothing here
 * changes it after class loading.
 */
package com.ibm.iseries.debug;

import java.util.ListResourceBundle;

/**
 * The fully qualified class name is the base name passed to ResourceBundle.getBundle. A
 * translation would be a sibling class with a locale suffix, and keys it lacks fall back to this
 * bundle through the parent chain. Asking for a key that is not in this table raises
 * MissingResourceException. Key matching is exact and case-sensitive. Every value in the table is
 * a String, so getString succeeds for any key listed here.
 */
public class DebuggerResources extends ListResourceBundle
{
	/**
	  <br>Returns resource objects for the various properties. This
	  method is intended to be called from the super class. 
	 */
	public Object[][] getContents()
	{
		// ListResourceBundle calls this while building its lookup map. Each row must hold the key
		// at index 0 and the value at index 1, and a null key or value in any row makes that build
		// fail with a NullPointerException. As an example, looking up DBG_FIND_FAILED_FMT yields
		// the pattern ''{0}'' not found. Passed to java.text.MessageFormat with the argument x,
		// each doubled apostrophe becomes a single one and {0} becomes x, giving 'x' not found.
		// Numbered placeholders are filled by argument position, so {1} in DBG_CONNECTED_FMT takes
		// the second argument.
		return contents;
	}

      /** Resources for Graphical Debugger **/

/*  NOTE:                                                         */
/*                                                                */
/*  In most instances, the value for a menu item contains a       */
/*  single percent character, indicating where the item's         */
/*  mnemonic lies and what it can be invoked by.                  */


   /* Main GUI Menu Bar */
  static final Object[][] contents = 
   { { "DBG_FILE_MENU",               "%File"            },
     { "DBG_CLOSE_MENU",              "%Close"           },
     { "DBG_OPEN_MENU",               "%Open..."         },
     { "DBG_SAVE_MENU",               "%Save"            },
     { "DBG_SAVE_AS_MENU",            "Sa%ve As..."      },
     { "DBG_RECENT_ENV_MENU",         "%Recent Environments" },
     { "DBG_RECENT_PGM_MENU",         "Recent Pro%grams" },
     { "DBG_PREFERENCES_MENU",        "%Preferences..." },
     { "DBG_CHANGE_SYSTEM_MENU",      "Change S%ystem..." },
     { "DBG_EDIT_MENU",               "%Edit"            },
     { "DBG_COPY_MENU",               "%Copy"            },
     { "DBG_FIND_MENU",               "%Find..."         },
     { "DBG_DEBUG_MENU",              "%Debug"           },
     { "DBG_START_DEBUG_MENU",        "%Start Debug..."  },
     { "DBG_END_DEBUG_MENU",          "%End Debug..."    },
     { "DBG_ADD_PGM_MENU",        	  "%Add Program Object..." },
     { "DBG_REMOVE_PGM_MENU",     	  "Remo%ve Program Object..." },
     { "DBG_END_PROGRAM_MENU",        "End Pro%gram" },
     { "DBG_PAUSE_MENU",              "%Pause"           },
     { "DBG_RESUME_MENU",             "%Resume"          },
     { "DBG_STEP_INTO_MENU",          "Step %Into"       },
     { "DBG_STEP_OVER_MENU",          "Step %Over"       },
     { "DBG_STEP_OVER_NO_BRK_MENU",   "Step Over - S%kip Breakpoints" },
     { "DBG_STEP_OUT_MENU",           "Step O%ut"        },
     { "DBG_RUN_TO_CURSOR_MENU",      "Run To %Cursor"   },
     { "DBG_RUN_TO_CURSOR_NO_BRK_MENU", "Run To Cursor - Skip %Breakpoints" },
     { "DBG_BREAKPOINT_MENU",         "%Breakpoint"      },
     { "DBG_ADD_BREAK_MENU",          "%Add Breakpoint"  },
     { "DBG_REMOVE_BREAK_MENU",       "%Remove Breakpoint" },
     { "DBG_REMOVE_ALL_BREAK_MENU",   "Remove A%ll Breakpoints..." },
     { "DBG_ENABLE_BREAK_MENU",       "%Enable Breakpoint" },
     { "DBG_DISABLE_BREAK_MENU",      "%Disable Breakpoint" },
     { "DBG_BREAK_PROPERTIES_MENU",   "Breakpoint Pr%operties..." },
     { "DBG_NEW_GROUP_MENU",          "%New Breakpoint Group..." },
     { "DBG_DELETE_GROUP_MENU",       "Dele%te Breakpoint Group..." },
     { "DBG_GROUP_PROPERTIES_MENU",   "Breakpoint %Group Properties..." },
     { "DBG_GOTO_SRC_MENU",  	      "%Go To Source"    },
     { "DBG_GOTO_LINE_MENU",          "Go To %Line..."   },
     { "DBG_CHANGE_SRC_VIEW_MENU",    "Change Source %View..." },
     { "DBG_SET_CURRENT_THREAD_MENU", "Set Current %Thread" },
     { "DBG_WINDOW_MENU",             "%Window"          },
     { "DBG_LOOK_AND_FEEL_MENU",      "%Look And Feel"   },
     { "DBG_CLOSE_ALL_MENU",          "%Close All"       },
     { "DBG_MINIMIZE_ALL_MENU",       "M%inimize All"    },
     { "DBG_MAXIMIZE_ALL_MENU",       "M%aximize All"    },
     { "DBG_HELP_MENU",               "%Help"            },
     { "DBG_ABOUT_MENU",              "%About"           },
     { "DBG_ACTIONS_MENU",            "%Actions"         },
     { "DBG_NEW_MONITOR_MENU",        "New %Monitor"     },
     { "DBG_DELETE_MONITOR_MENU",     "Delete M%onitor"  },
     { "DBG_DELETE_ALL_MONITORS_MENU", "Delete All Mo%nitors..." },
     { "DBG_DEREF_POINTER_MENU",      "%Dereference Pointer" },
     { "DBG_SET_ARRAY_BOUNDS_MENU",   "Set Array %Bounds..." },
     { "DBG_RESET_MENU",              "%Reset"           },
     { "DBG_FORMAT_MENU",             "%Format"          },
     { "DBG_HEXADECIMAL_MENU",        "He%xadecimal"     },
     { "DBG_C_CPP_MENU",              "%C/C++"           },
     { "DBG_EBCDIC_MENU",             "%EBCDIC"          },
     { "DBG_ASCII_MENU",              "%ASCII"           },
     { "DBG_UNICODE_MENU",            "%Unicode"         },
     { "DBG_SUSPEND_UPDATES_MENU",    "%Suspend Updates" },
     { "DBG_RESUME_UPDATES_MENU",     "Resume %Updates"  },
     { "DBG_CLEAR_CONSOLE_MENU",      "Cle%ar Console"   },
     { "DBG_COLUMNS_MENU",            "%Columns..."      },

  // Labels for Debugger GUI window components
     { "DBG_PROGRAMS",                "Programs"         },
     { "DBG_PROGRAM",                 "Program"          },
     { "DBG_PROGRAM_LABEL",           "Program:"         },
     { "DBG_SERVICE_PROGRAMS",        "Service Programs" },
     { "DBG_SERVICE_PROGRAM",         "Service Program"  },
     { "DBG_CLASS_FILES",             "Class Files"      },
     { "DBG_CLASS_FILE",              "Class File"       },
     { "DBG_BREAKPOINTS",             "Breakpoints"      },
     { "DBG_BREAKPOINT_LABEL",        "Breakpoint:"      },
     { "DBG_BREAKPOINT_GROUPS",       "Breakpoint Groups"},
     { "DBG_BREAKPOINT_GROUP_LABEL",  "Breakpoint group:"},
     { "DBG_CURRENT_GROUP",           "Current Breakpoint Group"},
     { "DBG_LOCALS",                  "Locals"           },
     { "DBG_MONITORS",                "Monitors"         },
     { "DBG_CONSOLE",                 "Console"          },
     { "DBG_THREADS",                 "Threads"          },
     { "DBG_CALL_STACK",              "Call Stack"       },

  // Common Labels
     { "DBG_DEFAULT",                 "Default"          },
     { "DBG_NAME",                    "Name"             },
     { "DBG_NAME_LABEL",              "Name:"            },
     { "DBG_VALUE",                   "Value"            },
     { "DBG_TYPE",                    "Type"             },
     { "DBG_TYPE_LABEL",              "Type:"            },
     { "DBG_PROCEDURE",               "Procedure"        },
     { "DBG_METHOD",                  "Method"           },
     { "DBG_MODULE",                  "Module"           },
     { "DBG_MODULE_LABEL",            "Module:"          },
     { "DBG_LINE",                    "Line"             },
     { "DBG_STATEMENT",               "Statement"        },
     { "DBG_WATCH",                   "Watch"            },
     { "DBG_ENABLED",                 "Enabled"          },
     { "DBG_THREAD_ID",               "Thread ID"        },
     { "DBG_INITIAL_THREAD",          "Initial"          },
     { "DBG_STOPPED_THREAD",          "Stopped"          },
     { "DBG_STATUS",                  "Status"           },

  // Labels for Query Dialog Boxes
     { "DBG_ADD_PGM_DIALOG_TITLE", 	  "Add Program Object" },
     { "DBG_LIBRARY",                 "Library"          },
     { "DBG_LIBRARY_LABEL",           "Library:"         },
     { "DBG_PACKAGE_LABEL",           "Package:"         },
     { "DBG_CONDITION_LABEL",         "Condition:"       },
     { "DBG_THREAD_LABEL",            "Thread:"          },
     { "DBG_APPLY_TO_ALL_THREADS",    "Apply to all threads" },
     { "DBG_APPLY_TO_CURRENT_THREAD", "Apply to current thread" },
     { "DBG_JOB_NAME",                "Job name"         },
     { "DBG_JOB_NAME_LABEL",          "Job name:"        },
     { "DBG_JOB_NUMBER",              "Job number"       },
     { "DBG_JOB_NUMBER_LABEL",        "Job number:"      },
     { "DBG_USER",                    "User"             },
     { "DBG_USER_LABEL",              "User:"            },
     { "DBG_CLASS_NAME_LABEL",        "Class name:"      },
     { "DBG_COMMAND_LABEL",           "Command:"         },
     { "DBG_BROWSE_WITH_ELLIPSIS",    "Browse..."        },
     { "DBG_RECENT_WITH_ELLIPSIS",    "Recent..."        },

  // Common Buttons
     { "DBG_OK",                      "OK"               },
     { "DBG_CANCEL",                  "Cancel"           },
     { "DBG_HELP",                    "Help"             },
     { "DBG_REMOVE",                  "Remove"           },
     { "DBG_DELETE",                  "Delete"           },
     { "DBG_GO",                      "Go"               },
     { "DBG_ALL",                     "All"              },
     { "DBG_OPEN",                    "Open"             },
     { "DBG_SEARCH",                  "Search"           },

  // Common Miscellaneous Resources
     { "DBG_DIRECTION",               "Direction"        },
     { "DBG_UP",                      "Up"               },
     { "DBG_DOWN",                    "Down"             },
     { "DBG_WRAP",                    "Wrap"             },
     { "DBG_SUSPENDED",               "Suspended"        },
     { "DBG_EMPTY_PLACEHOLDER",       "<empty>"          },

//  Resources for Browse Jobs Dialog
     { "DBG_BROWSE_JOB_DIALOG_TITLE",  "Browse for Jobs" },
     { "DBG_ENTER_SEARCH_CRITERIA",   "Enter search criteria" },
     { "DBG_JOBS_FOUND_LABEL",        "Jobs found:"      },

//  Resources for Recent Programs Dialog
     { "DBG_RECENT_PGM_DIALOG_TITLE",  "Recent Programs" }, 
     { "DBG_SELECT_PGM_LABEL",        "Select program:"  },
     
//  Resources for New Monitor Dialog
     { "DBG_NEW_MONITOR_DIALOG_TITLE",   "New Monitor"},
     { "DBG_ENTER_EXPRESSION_LABEL",  "Enter variable or expression to monitor:"},

//  Resources for Confirm Deletes Dialog
     { "DBG_CONFIRM_DLT_DIALOG_TITLE",  "Confirm Delete" },
     { "DBG_CONFIRM_RMV_DIALOG_TITLE",  "Confirm Remove" },
     { "DBG_REMOVE_ALL_BREAK_TITLE",  "Remove All Breakpoints" },

//  Resources for New and Delete Breakpoint Group Dialogs
     { "DBG_NEW_GROUP_DIALOG_TITLE",     "New Breakpoint Group"},
     { "DBG_DELETE_GROUP_DIALOG_TITLE",  "Delete Breakpoint Group"},
     { "DBG_DELETE_ALL_MONITORS_TITLE",    "Delete All Monitors"},
     { "DBG_GROUPS_TO_DELETE_LABEL",   "Breakpoint groups to delete:" },
     { "DBG_PROGRAMS_TO_REMOVE_LABEL",    "Programs to remove:"     },

//  Resources for Change Source View Dialog
     { "DBG_CHG_SRC_VIEW_DIALOG_TITLE",  "Change Source View"},
     { "DBG_SELECT_SRC_VIEW_LABEL",       "Select source view:"   },
     { "DBG_SOURCE_VIEW",                "Source View"          },
     { "DBG_LISTING_VIEW",               "Listing View"         },
     { "DBG_STATEMENT_VIEW",             "Statement View"       },
     { "DBG_OTHER",                      "Other"                },

//  Resources for Sign On Dialog
     { "DBG_SIGNON_DIALOG_TITLE",        "Sign On"           },
     { "DBG_SYSTEM_LABEL",               "System:"           },
     { "DBG_PASSWORD_LABEL",             "Password:"         },
     { "DBG_REMEMBER_PASSWORD_LABEL",    "Remember password:"},
     { "DBG_DAYS",                       "days"              },

//  Resources for Start Debug Dialog
     { "DBG_START_DEBUG_DIALOG_TITLE",   "Start Debug"       },
     { "DBG_PARAMETERS_LABEL",           "Parameters:"       },
     { "DBG_CLASS_PATH_LABEL",           "Classpath:"        },
     { "DBG_HOST_SOURCE_PATH_LABEL",     "Host source path:" },
     { "DBG_CLIENT_SOURCE_PATH_LABEL",   "Client source path:"},
     { "DBG_SELECT_METHOD",              "Select debug method"},
     { "DBG_SUBMIT_AND_DEBUG",           "Submit and debug program in batch job"},
     { "DBG_DEBUG_EXISTING",             "Debug existing job on system"},
     { "DBG_PROGRAM_TO_DEBUG",           "Program to debug"  },
     { "DBG_JOB_TO_DEBUG",               "Existing job to debug"},

//  Resources for Breakpoint and Breakpoint Group Properties Dialogs
     { "DBG_BREAK_DIALOG_TITLE",         "Breakpoint Properties"      },
     { "DBG_GROUP_DIALOG_TITLE",         "Breakpoint Group Properties"},

//  Resources for Customize Columns Dialog
     { "DBG_COLUMNS_DIALOG_TITLE",       "Columns"           },
     { "DBG_COLUMNS_AVAILABLE_LABEL",    "Columns available to display:" },
     { "DBG_COLUMNS_SELECTED_LABEL",     "Columns to be displayed:" },
     { "DBG_ADD_AFTER_BUTTON",           "Add After -->"     },
     { "DBG_ADD_BEFORE_BUTTON",          "Add Before -->"    },
     { "DBG_REMOVE_BUTTON",              "Remove <--"        },

//	Resources for Environment File Filter Box
	 { "DBG_ENV_FILTER_TITLE",           "iSeries System Debugger Files" },

//  Colors
     { "DBG_COLOR_LABEL",                "Color:"},
     { "DBG_BLACK",                      "Black"             },
     { "DBG_BLUE",                       "Blue"              },
     { "DBG_CYAN",                       "Cyan"              },
     { "DBG_DARKGRAY",                   "Dark Gray"         },
     { "DBG_GRAY",                       "Gray"              },
     { "DBG_GREEN",                      "Green"             },
     { "DBG_LIGHTGRAY",                  "Light Gray"        },
     { "DBG_MAGENTA",                    "Magenta"           },
     { "DBG_ORANGE",                     "Orange"            },
     { "DBG_PINK",                       "Pink"              },
     { "DBG_RED",                        "Red"               },
     { "DBG_WHITE",                      "White"             },
     { "DBG_YELLOW",                     "Yellow"            },
 
//  Resources for Message Dialog Boxes
     { "DBG_WARNING",                    "Warning"           },
     { "DBG_ERROR",                      "Error"             },
     { "DBG_ATTENTION",                  "Attention"         },

//  Resources for Find Dialog
     { "DBG_FIND",                       "Find"              },
     { "DBG_FIND_TEXT_LABEL",            "Enter text to find:"},

//  Resources for Go To Line Dialog
     { "DBG_GOTO_LINE",                  "Go To Line"        },
     { "DBG_ENTER_LINE_NUM_LABEL",       "Enter line number:"},
     
//  Resources for Set Array Bounds Dialog
     { "DBG_SET_ARRAY_BOUNDS",           "Set Array Bounds"  },
     { "DBG_LOWER_BOUND_LABEL",          "Lower bound:"      },
     { "DBG_UPPER_BOUND_LABEL",          "Upper bound:"      },

//  Resources for Evaluate Commands Dialog
     { "DBG_RUNNING_CMD",                "Running command..."},

//  Resources for Preferences Dialog
     { "DBG_PREFERENCES_DIALOG_TITLE",   "Preferences"        },
     { "DBG_GENERAL",                    "General"            },
     { "DBG_RESTORE_DEFAULTS",           "Restore Defaults"   },
     { "DBG_PROGRAM_ENVIRONMENT",        "Program environment"},
     { "DBG_AUTO_OPEN",                  "Automatically open when debug starts"   },
     { "DBG_AUTO_SAVE",                  "Automatically save when debug ends"     },
     { "DBG_RECENT_ENV_LABEL",           "Number of recent environments:"         },
     { "DBG_RECENT_PGM_LABEL",           "Number of recent programs:"             },
     { "DBG_SOURCE_VIEW",                "Source code view"   },
     { "DBG_SPACES_PER_TAB_LABEL",       "Number of spaces per tab:" },
     { "DBG_DBL_CLICK_LABEL",            "Double click speed:"},
     { "DBG_FAST",                       "Fast"               },
     { "DBG_SLOW",                       "Slow"               },
     { "DBG_COLORS",                     "Colors"             },
     { "DBG_CATEGORY_LABEL",             "Category:"          },
     { "DBG_FOREGROUND_LABEL",           "Foreground:"        },
     { "DBG_BACKGROUND_LABEL",           "Background:"        },
     { "DBG_PREVIEW_LABEL",              "Preview:"           },
     { "DBG_SAMPLE_TEXT",                "sample text"        },
     { "DBG_PGM_STOP_POSITION",          "Program stop position" },
     { "DBG_FONTS",                      "Fonts"              },
     { "DBG_FONT_LABEL",                 "Font:"              },
     { "DBG_FONT_SIZE_LABEL",            "Font size:"         },
     { "DBG_SOURCE_VIEW",                "Source code view"   },

//  Resources for Source Not Available Dialog
     { "DBG_SOURCE_NOT_AVAILABLE_TITLE", "Source Not Available" },

//  Formatted text resources
     { "DBG_TITLE_BAR_FMT",  "iSeries System Debugger    Program: {0}    Job: {1}    System: {2}    User: {3}    "},
     { "DBG_CONNECTING_FMT", "Attempting connection to ''{0}'' ({1})."},
     { "DBG_CONNECTED_FMT",  "Connected successfully to ''{0}'' ({1})."},
     { "DBG_ACCEPTING_CONNECTION_FMT", "Waiting for debug server connection..."},
     { "DBG_ACCEPTED_CONNECTION_FMT", "Accepted connection from debug server on ''{0}'' ({1})."},
     { "DBG_DROPPED_CONNECTION_FMT",  "Lost connection to debug server on ''{0}''."},
     { "DBG_COMMUNICATION_ERROR_FMT",  "Communications error with ''{0}''."},
     { "DBG_UNKNOWN_HOST_SYSTEM_FMT",  "Unknown system ''{0}'' was specified."},
	 { "DBG_PORT_MAPPER_ERROR_FMT",  "Port Mapper could not be contacted on ''{0}''."},
	 { "DBG_PORT_NOT_MAPPED_ERROR_FMT",  "''{0}'' is not currently registered in the service table on ''{1}''."},
     { "DBG_EXCEPTION_DIALOG_FMT", "Program ''{0}'' received an unmonitored exception." + "\n" + 
                                   "\n"        + "Exception:  {1}" },
     { "DBG_EXCEPTION_AT_FMT",  "Unmonitored exception at line: {0}."},
     { "DBG_BREAK_AT_FMT",  	"Breakpoint at line: {0}."},
	 { "DBG_TBREAK_AT_FMT", 	"Breakpoint at line: {0}   thread: {1}."},
	 { "DBG_COND_BREAK_AT_FMT", "Breakpoint at line: {0}   when: {1}."},
	 { "DBG_COND_TBREAK_AT_FMT",  "Breakpoint at line: {0}   when: {1}   thread: {2}."},
     { "DBG_STEP_COMPLETED_FMT",  "Step completed at line: {0}."},
     { "DBG_STOP_API_FMT", 		"Program execution interrupted at line: {0}."},
     { "DBG_WATCH_AT_FMT",  "Watch at line: {0},  variable: {1}"},
     { "DBG_WATCH_NUM_AT_FMT",  "Watch at line: {0},  watch number: {1}"},
     { "DBG_WATCH_ACTIVE_FMT", "Watching variable: {0}   address: {1}   length: {2}."},
     { "DBG_BREAK_ADDED_FMT",  "Breakpoint added at line: {0}."},
     { "DBG_BREAK_REMOVED_FMT",  "Breakpoint removed from line: {0}."},
     { "DBG_TBREAK_REMOVED_FMT", "Breakpoint removed from line: {0}   thread: {1}."},
     { "DBG_COND_BREAK_REMOVED_FMT", "Breakpoint removed from line: {0}   when: {1}."},
     { "DBG_COND_TBREAK_REMOVED_FMT", "Breakpoint removed from line: {0}   when: {1}   thread: {2}."},
     { "DBG_BREAK_ENABLED_FMT",  "Breakpoint enabled at line: {0}."},
     { "DBG_TBREAK_ENABLED_FMT",  "Breakpoint enabled at line: {0}   thread: {1}."},
	 { "DBG_COND_BREAK_ENABLED_FMT",  "Breakpoint enabled at line: {0}   when: {1}."},
	 { "DBG_COND_TBREAK_ENABLED_FMT",  "Breakpoint enabled at line: {0}   when: {1}   thread: {2}."},
     { "DBG_BREAK_DISABLED_FMT",  "Breakpoint disabled at line: {0}."},
     { "DBG_TBREAK_DISABLED_FMT",  "Breakpoint disabled at line: {0}   thread: {1}."},
     { "DBG_COND_BREAK_DISABLED_FMT",  "Breakpoint disabled at line: {0}   when: {1}."},
     { "DBG_COND_TBREAK_DISABLED_FMT",  "Breakpoint disabled at line: {0}   when: {1}   thread: {2}."},
	 { "DBG_GROUP_ALREADY_EXISTS_FMT",  "Breakpoint group ''{0}'' already exists."},
     { "DBG_OPEN_ENV_WARNING_FMT", "Program environment for program ''{0}''" + "\n" +
                                   "does not match current program ''{1}''."         +                      "\n" + "\n" + "Do you want to open anyway?"},
     { "DBG_SAVE_CURRENT_ENV_FMT", "Program environment ''{0}'' has been modified." + "\n" + "\n" + "Do you want to save?"},
     { "DBG_PGM_COMPLETED_FMT",    "Program ''{0}'' has run to completion."},
     { "DBG_PGM_STRDBG_FMT",       "Program ''{0}'' is ready for debug."},
     { "DBG_PGM_ENDDBG_FMT",       "Program ''{0}'' is no longer being debugged."},
	 { "DBG_PGM_WAITING_FMT",       "Waiting for program ''{0}''."},
	 { "DBG_VAR_MODIFIED_FMT",     "''{0}'' modified."},
	 								//  Resources for Breakpoint Properties Dialog
     
     { "DBG_OFFSET_BREAK_FMT",		"line: {0}"},
     { "DBG_OFFSET_TBREAK_FMT",		"line: {0}   thread: {1}"},
	 { "DBG_OFFSET_COND_BREAK_FMT",		"line: {0}   when: {1}"},
	 { "DBG_OFFSET_COND_TBREAK_FMT",		"line: {0}   when: {1}   thread: {2}"},
	 { "DBG_APPLY_TO_THREAD_FMT",  "Apply to thread: {0}"},
	 
	 { "DBG_THREAD_ENABLED_FMT",  "Thread ''{0}'' enabled."},
	 { "DBG_THREAD_DISABLED_FMT",  "Thread ''{0}'' disabled."},
	 { "DBG_THREAD_CURRENT_FMT",  "Thread ''{0}'' is the current thread."},
	 
     { "DBG_AUTO_EVAL_INIT_FMT",  "Evaluating  {0} ..."},
     { "DBG_AUTO_EVAL_FMT",  "Variable:  {0}  =  {1}"},
     { "DBG_AUTO_EVAL_STRING_FMT",  "Variable:  {0}  =  {1}  ({2})"},
     { "DBG_AUTO_EVAL_ERROR_FMT",  "Variable:  {0}    Error: {1}"},
     { "DBG_AUTO_EVAL_ARRAY",  "Variable:  {0}  is an array."},
     { "DBG_AUTO_EVAL_STRUCTURE",  "Variable:  {0}  is a structure."},
     
     { "DBG_OPEN_ENV_SUCCESS_FMT", "Program environment restored from ''{0}''."},
     { "DBG_OPEN_ENV_ERROR_FMT",   "Program environment could not be restored from ''{0}''."},
     { "DBG_SAVE_ENV_SUCCESS_FMT", "Program environment saved to ''{0}''."},
     { "DBG_SAVE_ENV_ERROR_FMT",   "Program environment could not be saved to ''{0}''."},
	 { "DBG_SOURCE_ON_CLIENT_FMT", "Source file not available for ''{0}''." + 
	 								"\n"    +    "\n" +
									"Is the source file located on this client?"
								},
     { "DBG_SOURCE_NOT_AVAILABLE_FMT", "Source file not available for ''{0}''."},
     { "DBG_SOURCE_READ_ERROR_FMT",  "An error occurred reading source file ''{0}''."},
     { "DBG_THREAD_NOT_UNDER_DEBUG_FMT",  "Program in thread ''{0}'' is not under debug."},
     { "DBG_SOURCE_WINDOW_TITLE_FMT",  "{0}  ({1} - {2} of {3})"},      
     { "DBG_FIND_SUCCESSFUL_FMT", "''{0}''  found at line {1}."},
     { "DBG_FIND_FAILED_FMT",  "''{0}'' not found."},    
     { "DBG_FIND_ON_SERVER_FMT", "''{0}'' not found; continuing search on ''{1}''..."},
    
  // Misc resources     
     { "DBG_PASSWORD_ERROR",            "Password is incorrect."},
     { "DBG_DELETE_ALL_GROUPS_ERROR", 	"At least one breakpoint group must be in your list."},
     { "DBG_NO_ITEMS_SELECTED_ERROR",	"At least one item must be selected."},    
     { "DBG_REMOVE_ALL_BREAK_WARNING", 	"You are about to remove all breakpoints from " +  
     									"all groups." + "\n" +
                                        "\n" + "Are you sure?"
                                      },
    
	 { "DBG_DELETE_ALL_MONITORS_WARNING",  
    		 							"You are about to delete all monitors." +
    		 							"\n" + "\n" + "Are you sure?" },
     
     { "DBG_REQUESTING_STRDBG",       	"Requesting start debug..." },
     { "DBG_REQUESTING_BREAK_OPERATION", "Requesting breakpoint operation..." },
     { "DBG_BREAKS_ADDED",           	"Breakpoints added."},
     { "DBG_BREAKS_REMOVED",       	"Breakpoints removed."},
     { "DBG_BREAKS_ENABLED",       	"Breakpoints enabled."},
	 { "DBG_BREAKS_DISABLED",       	"Breakpoints disabled."},
     { "DBG_MONITOR_ALREADY_EXISTS",	"Monitor already exists."},
     { "DBG_CALLSTACK_NOT_UNDER_DEBUG", "Program at selected callstack entry is not under debug."
     	},
     { "DBG_CURRENT_THREAD_CHANGED",	"The current thread has been changed."},
     { "DBG_CURRENT_THREAD_NOT_CHANGED",	"The current thread cannot be changed while the program is running."},
     { "DBG_HEX_FORMAT_ON",   			"Hexadecimal format turned on."},
     { "DBG_HEX_FORMAT_OFF",   			"Hexadecimal format turned off."},
     { "DBG_EBCDIC_FORMAT_ON",   		"EBCDIC format turned on."},
     { "DBG_ASCII_FORMAT_ON",   		"ASCII format turned on."},
     { "DBG_UNICODE_FORMAT_ON",   		"Unicode format turned on."},
     { "DBG_NOT_AUTHORIZED",   			"You are not authorized to use the graphical debugger on this system."}
	};
		 
			 
}
