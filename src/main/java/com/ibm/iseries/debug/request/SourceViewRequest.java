package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This class will request a portion of the source from the server.  The request type
 * will be 505.  The unique ID of the view, start line, end line and flag as to whether
 * that data should be sent as unicode chars (or ASCII) are sent to the server.
 */
public class SourceViewRequest
extends DebuggerRequest
{
	// Member variables
	private String		m_viewId		= "";
	/**
	 * These defaults are always overwritten by the only constructor.
	 */
	private int			m_startOffset	= 1;
	private int			m_endOffset		= 0;
	private boolean		m_sendAsUnicode	= true;

	/**
	 * Constructor.  The unique ID of the view, start and end offsets and a flag stating whether the
	 * data should be sent to the client as unicode or ascii chars.
	 *
	 * @param view		The unique ID that links this ID to the requesting view.
	 * @param start		The absolute offset where the view should start populating.
	 * @param end		The absolute offset where the view should stop populating.
	 * @param unicode   Flag stating whether the data should be sent to the client as unicode or ASCII chars
	 */
	public SourceViewRequest(String view, int start, int end, boolean unicode)
	{
		super(505);
		m_viewId		 = view;
		m_startOffset	 = start;
		m_endOffset		 = end;
		m_sendAsUnicode	 = unicode;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.  The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException
	{	in.writeString(m_viewId);
		in.writeInt(m_startOffset);
		in.writeInt(m_endOffset);
		// The boolean is sent as a 4-byte int, 1 or 0, which is why writeSize counts 4 for it.
		in.writeInt(m_sendAsUnicode ? 1 : 0);
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 *@param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in) {
		int sz = 0;
		// The order must match write: view ID, start, end, flag.
		sz += in.writeSize(m_viewId);
		sz += 4;
		sz += 4;
		sz += 4; // boolean
		return sz;
	}

	/**
	 * Cleans up this object
	 */
	public void cleanUp() {	
		// A write after cleanUp would pass a null view ID.
		m_viewId = null;			
	}
}
