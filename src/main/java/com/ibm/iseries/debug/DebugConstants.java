/*
 * Shared constants: program type codes used in descriptors and packets, panel ids, program
 * suffixes, status icon ids, bit-flag view ids and character set ids.
 */
package com.ibm.iseries.debug;

public class DebugConstants
{
	/**
	 * CallStackDescriptor compares against CLASS, and DebuggerFrame compares against SRVPGM and
	 * NO_PGM.
	 */
	public static final int PGM = 0;
	public static final int SRVPGM = 1;
	public static final int CLASS = 2;
	public static final int UNIX = 3;
	
	public static final  int LOCALS_PANEL = 1;
	public static final  int MONITORS_PANEL = 2;
	
	public static final  String PGM_SUFFIX = ".pgm";
	public static final  String SRVPGM_SUFFIX = ".srvpgm";
	public static final  String CLASS_SUFFIX = ".class";
	
	public static final  int NO_PGM = -1;
	
	public static final int ICON_NORMAL = 0;
	public static final int ICON_ANIMATED = 1;
	public static final int ICON_ERROR = 2;
	public static final int ICON_PAUSE = 3;
	public static final int ICON_WATCH = 4;
	public static final int ICON_BREAK = 5;
	public static final int ICON_PGMEND = 6;
	public static final int ICON_ENDDBG = 7;
	public static final int ICON_STRDBG = 8;
	public static final int ICON_CURRENT = 9;
	
	/**
	 * View ids
	 */
	public static final int HEXADECIMAL = 0x1;
	/**
	 * Each view id is a separate bit, so combining ids such as HEXADECIMAL | EBCDIC gives 0x3 with
	 * no clash.
	 */
	public static final int EBCDIC      = 0x2;
	public static final int ASCII       = 0x4;
	public static final int UNICODE     = 0x8;
	
	/**
	 * Chars char ids
	 */
	public static final int EBCDIC_CHARS  = 0x0;
	/**
	 * These ids are sequential rather than bit flags, so they cannot be combined.
	 */
	public static final int ASCII_CHARS   = 0x1;
	public static final int UNICODE_CHARS = 0x2;
}
