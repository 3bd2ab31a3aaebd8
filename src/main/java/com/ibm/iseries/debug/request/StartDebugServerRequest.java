package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * Class to send a request to start the debug server for the iSeries system.  The
 * request data will be the program path, program parameters, job ID, user profile,
 * and the JVM version, class path and source path.
 */
public class StartDebugServerRequest
extends DebuggerRequest
{
	/**
	 * Member variables.
	 */
	// Path of the program to be debugged
	private String m_pgmPath   = "";
	// Parameters for the program
	private String m_pgmParms  = "";
	// Dedicated service job ID
	private String m_jobId     = "";
	// User profile
	private String m_user	   = "";
	// JVM version
	private String m_jvmVersion = "";
	// JVM class path
	private String m_classPath = "";  
	// JVM source path
	private String m_sourcePath = "";

	/**
	 * Constructor.  Starts the request to start the debug server on the iSeries
	 * server.
	 * <br><br>
	 * The request data will be the program path, the parameters for the program,
	 * and the user profile that is starting the server.
	 *
	 * @param pgmPath	The path of the program to debug
	 * @param pgmParms	Optional program parameters
	 * @param jobId     Job ID of the new debug server job
	 * @param user		User profile
	 * @param jvmVersion JVM version to use
	 * @param classPath  Classpath for JVM to use
	 * @param sourcePath Sourcepath include JVM to use
	 */
	public StartDebugServerRequest(String pgmPath,
								   String pgmParms,
								   String jobId,
								   String user,
								   String jvmVersion,
								   String classPath,
								   String sourcePath )
	{
		// Request type 500 starts the debug server.
		super(500);
		m_pgmPath		= pgmPath;
		// trim() is called on pgmParms, jvmVersion, classPath and sourcePath, so passing null for
		// any of them throws NullPointerException. jobId and user are upper-cased in write, so
		// they must not be null either.
		m_pgmParms		= pgmParms.trim();
		m_jobId = jobId;
		m_user			= user;
		m_jvmVersion		= jvmVersion.trim(); 
		m_classPath		= classPath.trim();
		m_sourcePath		= sourcePath.trim();
		
		// Quadruple any apostrophes in the program parameters.
		if (m_pgmParms.length() > 0 &&
		    m_pgmParms.indexOf('\'') >= 0)
		{
			// Each apostrophe becomes four, so "it's" becomes "it''''s". The initial capacity is
			// only a hint; the buffer grows when more than a third of the characters are
			// apostrophes.
			StringBuffer buf = new StringBuffer(m_pgmParms.length() * 2);
			int count = m_pgmParms.length();
			char c;
			for (int i = 0; i < count; ++i)
			{
				buf.append(c = m_pgmParms.charAt(i));
				if (c == '\'')
				{
					buf.append(c);
					buf.append(c);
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
		// The items must match the order of write: path, parms, job ID, user, JVM version, class
		// path, source path.
		sz += in.writeSize(m_pgmPath);
		sz += in.writeSize(m_pgmParms);
		sz += in.writeSize(m_jobId);
		sz += in.writeSize(m_user);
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
	{
		// Upper case the program path only if it is a /QSYS.LIB path; other
		// paths are kept case-significant.
		String sTemp = m_pgmPath.toUpperCase();
		// The prefix is tested on the upper-cased copy, so "/qsys.lib/..." also qualifies. Only
		// such paths are sent upper-cased.
		if (!sTemp.startsWith("/QSYS.LIB"))
		{	in.writeString(m_pgmPath);
		}
		else
		{	in.writeString(sTemp);
		}

		// The parms are sent with apostrophes already quadrupled by the constructor. The job ID
		// and user follow, both upper-cased.
		in.writeString(m_pgmParms);
		//The next char sequence is the job id for the DS job to run the debug server
		in.writeString(m_jobId.toUpperCase());
		//The next char sequence is the user profile
		in.writeString(m_user.toUpperCase());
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
		m_pgmPath  = null;
		m_pgmParms = null;
		m_jobId    = null;
		m_user	   = null;
		m_jvmVersion = null;
		m_classPath = null;
		m_sourcePath = null;
	}
}
