package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * Class to send a request to start debugging a program against
 * the iSeries system.  The request data will be the program library,
 * program name, program type (java, RPG, pase, COBOL, etc.), the
 * parameters passed into the program when it was called, the job ID,
 * and the JVM version, class path and source path.
 */
public class StartDebugRequest
extends DebuggerRequest
{
	/**
	 * Member variables.
	 */
	// Name of the library that contains the program
	private String m_pgmLib    = "";
	// Name of the program to be debugged
	private String m_pgmName   = "";
	// Flag stating the type of program
	private int    m_pgmType   = -1;
	// Parameters for the program
	private String m_pgmParms  = "";
	// Dedicated service job ID
	private String m_jobId     = "";
	// JVM version
	private String m_jvmVersion = "";
	// JVM class path
	private String m_classPath = "";  
	// JVM source path
	private String m_sourcePath = "";
	/**
	 * Constructor.  Starts the request to start debugging.<br><br>
	 * The request data will be the program library, program name, program type (ILE,
	 * PASE, procedure, etc) and the parameters for the program.
	 *
	 * @param library	The library in which the program to debug exists
	 * @param pgmName	The program to debug
	 * @param pgmType	Flag stating the type of program (ILE, PASE, procedure, etc)
	 * @param parms		Optional program parameters
	 * @param jvmVersion JVM version to use
	 * @param classPath  Classpath for JVM to use
	 * @param sourcePath Sourcepath include JVM to use
	 * @param jobId     Job ID of the new debug server job
	 */
	public StartDebugRequest(String library, String pgmName, int pgmType, String parms, String jvmVersion, String classPath, String sourcePath, String jobId)
	{
		super(501);
		m_pgmLib		= library;
		m_pgmName		= pgmName;
		m_pgmType		= pgmType;
		// trim() is called on parms, jvmVersion, classPath and sourcePath, so passing null for any
		// of them throws NullPointerException.
		m_pgmParms		= parms.trim();
		m_jvmVersion		= jvmVersion.trim(); 
		m_classPath		= classPath.trim();
		m_sourcePath		= sourcePath.trim();
		// jobId is not trimmed, but write upper-cases it, so it must not be null.
		m_jobId = jobId;
		
		// Double-up any apostrophes in the program parameters.
		if (m_pgmParms.length() > 0 &&
		    m_pgmParms.indexOf('\'') >= 0)
		{
			// Each apostrophe is doubled, so "it's" becomes "it''s". The capacity of twice the
			// length covers the worst case, where every character is an apostrophe. Doing this
			// here means writeSize and write see the same string.
			StringBuffer buf = new StringBuffer(m_pgmParms.length() * 2);
			int count = m_pgmParms.length();
			char c;
			for (int i = 0; i < count; ++i)
			{
				buf.append(c = m_pgmParms.charAt(i));
				if (c == '\'')
				{
					buf.append(c);
				}
			}
			m_pgmParms = buf.toString();
		}

	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 *@param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in)
	{	int sz = 0;
		// The fields must be counted in the same order write sends them: library, name, type,
		// parms, job ID, JVM version, class path, source path.
		sz += in.writeSize(m_pgmLib);
		sz += in.writeSize(m_pgmName);
		sz += 4; // type
		sz += in.writeSize(m_pgmParms);
		sz += in.writeSize(m_jobId);
		sz += in.writeSize(m_jvmVersion);
		sz += in.writeSize(m_classPath);
		sz += in.writeSize(m_sourcePath);
		return sz;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException
	{	// For program type 2, don't uppercase the library
		// or program names, since they're case significant.
		in.writeString(m_pgmType != 2 ? m_pgmLib.toUpperCase() : m_pgmLib);
		in.writeString(m_pgmType != 2 ? m_pgmName.toUpperCase() : m_pgmName);
		// The type is sent after the names. Only for type 2 are the library and name left in their
		// original case.
		in.writeInt(m_pgmType);
		in.writeString(m_pgmParms);
		//The next char sequence is the job id for the DS job to run the debug server
		in.writeString(m_jobId.toUpperCase());
		//The next string sequence is the JVM version that is being used
		in.writeString(m_jvmVersion);
		//The next string sequence is the classpath for the JVM
		in.writeString(m_classPath);
		//The next string sequence is the sourcepath for the JVM
		in.writeString(m_sourcePath);
	}

	/**
	 * cleanup
	 */
	public void cleanUp()
	{		
		m_pgmLib   = null;
		m_pgmName  = null;
		m_pgmParms = null;
		m_jobId    = null;
		m_jvmVersion = null;
		m_classPath = null;
		m_sourcePath = null;
	}
}
