package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This class sends a modify variable request to the server.  The request type is 515.
 * The request data will be the panel type and the variable's mask.  This will be
 * followed by the VariableDescriptor object and the variable's new value.
 *
 * @see VariableDescriptor
 */
public class ModifyVarRequest
extends DebuggerRequest
{
	// Member variables
	private int						m_panelType		= -1;
	private int						m_varMask		= 0;
	private VariableDescriptor		m_descriptor	= null;
	private String					m_newValue		= "";

	/**
	 * Constructor.  <br><br>
	 * The request data will be the panel type and the variable's mask.  This will be
	 * followed by the VariableDescriptor object and the variable's new value.
	 *
	 *@param pType		Panel type (local or member).
	 *@param mask		Variable's mask; determines if its local to the stack frame.
	 *@param vd			Instance of VariableDescriptor to update the server's list.
	 *@param newVal		String representation of the new value for the variable.
	 */
	public ModifyVarRequest(int pType, int mask, VariableDescriptor vd,
	                        String newVal)
	{
		super(515);
		m_panelType  = pType;
		m_varMask    = mask;
		m_descriptor = vd;
		m_newValue   = newVal;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException {
		// The fields are written as panel type, mask, descriptor, then new value. writeSize counts
		// the same four items, so adding or reordering a field means changing both methods.
		in.writeInt(m_panelType);
		in.writeInt(m_varMask);
		// After cleanUp the descriptor is null, so calling write again throws NullPointerException
		// here.
		m_descriptor.write(in);
		in.writeString(m_newValue);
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
		sz += 4; // panel type
		sz += 4; // var mask
		sz += m_descriptor.writeSize(in);
		// The string is measured by the link's own writeSize rather than a fixed count, so it
		// matches what writeString emits for the new value.
		sz += in.writeSize(m_newValue);
		return sz;
	}

	/**
	 * Clean-up method will be called after this request and ack are processed.
	 */
	public void cleanUp() {	
		m_descriptor = null;
		m_newValue = null;	
	}
}
