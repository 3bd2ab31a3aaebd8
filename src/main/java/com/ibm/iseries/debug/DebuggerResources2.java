/*
 * Supplies the English text for the "DBG2_" keys as a ListResourceBundle whose getContents hands
 * back one static table of key and string pairs. Strings with {0} to {3} are MessageFormat
 * patterns that callers fill in, where a doubled single quote prints as one quote, so ''{0}''
 * shows the argument inside single quotes.
 */
package com.ibm.iseries.debug;

import java.util.ListResourceBundle;

public class DebuggerResources2 extends ListResourceBundle
{
	/**
	 * Returns the shared static array itself rather than a copy, so any caller that altered it
	 * would change the text for every later lookup.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	
	/**
	 * Each row is a pair of a lookup key and its display string; the key text must match what the
	 * MRI lookups ask for exactly, case included.
	 */
	static final Object[][] contents = 
	{		
		{ "DBG2_DEBUGGER", "iSeries System Debugger"},
		{ "DBG2_ABOUT_DEBUGGER", "About iSeries System Debugger"},
		{ "DBG2_ABOUT_DEBUG_MANAGER", "About iSeries System Debug Manager"},
		{ "DBG2_VRM", "Version 5 Release 2 Modification level 0"},
		{ "DBG2_COPYRIGHT", "(c) Copyright Example Corp. 2002"},
		{ "DBG2_ALL_RIGHTS_RESERVED", "All rights reserved"},
		{ "DBG2_BUILD_INFO_FMT", "Build:  {0}"},
		{ "DBG2_START_PASE_DEBUG_MENU", "Start %PASE Debug..."},
		{"DBG2_SUBMIT_AND_DEBUG", "Submit and debug program"},
		{"DBG2_DEBUG_EXISTING", "Debug existing process"},
		{"DBG2_CHILD_PROCESS_LABEL", "Action when a child process is created:"},
		{"DBG2_IGNORE", "Ignore"},
		{"DBG2_DEBUG_PARENT", "Debug current process"},
		{"DBG2_DEBUG_CHILD", "Debug child process"},
		{"DBG2_DEBUG_BOTH", "Debug both current and child process"},
		{"DBG2_PROCESS_TO_DEBUG", "Existing process to debug"},
		{"DBG2_PROCESS_ID_LABEL", "Process Id:"},
		{"DBG2_BROWSE_PROCESS_DIALOG_TITLE", "Browse for Process"},
		{"DBG2_PROCESSES_FOUND_LABEL", "Processes found:"},
		{"DBG2_PID", "PID"},
		{"DBG2_PPID", "PPID"},
		{"DBG2_COMMAND", "Command"},
		{"DBG2_COMMAND_LABEL", "Command:"},
		{"DBG2_PATH_LABEL", "Path:"},

	{"DBG2_KEY_BINDINGS","Key Bindings"},
    {"DBG2_KEY_SEQUENCE","Key Sequence"},
    {"DBG2_MENU","Menu"},
	{"DBG2_KEY_LABEL","Key:"},
	{"DBG2_CONFIRM","Confirm"},
	{"DBG2_FILES", "Files"},

		{ "DBG2_REGISTERS", "Registers"},
		{ "DBG2_MEMORY", "Memory"},
		{ "DBG2_EBCDIC", "EBCDIC"},
		{ "DBG2_ASCII", "ASCII"},
		{ "DBG2_UNICODE", "Unicode"},
		{ "DBG2_ADDRESS_LABEL", "Address:"},
		{ "DBG2_BYTES_LABEL", "Bytes:"},
		{ "DBG2_BYTES_PER_LINE_LABEL", "Bytes per line:"},
		{ "DBG2_FORMAT_LABEL", "Format:"},
		{ "DBG2_SAVE", "Save"},
		{ "DBG2_PASE_TITLE_BAR_FMT", "iSeries PASE Debugger    Program: {0}    Process: {1}    System: {2}    User: {3}    "},
		{ "DBG2_KEYSTROKE_IN_USE_FMT", "''{0}'' is already registered to ''{1}''."},
		{ "DBG2_KEYSTROKE_ERROR_FMT", "''{0}'' is not a valid key sequence."},
		{ "DBG2_GO_TO_ADDRESS_FMT", "Go to ''{0}''"}
	};
}
