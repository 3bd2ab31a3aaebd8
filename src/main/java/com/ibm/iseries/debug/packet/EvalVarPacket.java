package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.panel.VariablesPanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

/**
 Used when the debug manager returns the result of an evaluated
 variable (for deferreed variables)
**/
public class EvalVarPacket extends DebuggerPacket
{
	/** indicates the panel to present the result in */
	private int m_panelType = -1;

	/** holds bit flags from perspective of panel sending message */
	private int m_varMask = 0;
	
	/** a list of wrapper descriptors */
	private VariableDescriptor[] m_descriptors = null;

	/** if not null, describes the exception error that occurred */
	private ISeriesMessage m_msgObj = null;


	/**
	**/
	public EvalVarPacket()
	{
		super(EVAL_VAR);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_descriptors = null;
		m_msgObj = null;
	}


	/**
		Reads in the packet data
		
		@param	link	the object used to communicate with the debug manager
		@param	dataLen	the length of the data to be read in
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		// Wire order is panel type, mask, variable count, descriptors, then an error flag with an
		// optional message.
		m_panelType = link.readInt();
		m_varMask = link.readInt();
		
		int numVars = link.readInt();
		m_descriptors = new VariableDescriptor[numVars];
		for (int i=0; i<numVars; ++i)
		{
			m_descriptors[i] = new VariableDescriptor();
			m_descriptors[i].read(link);
		}

		if (link.readInt() == 1)
		{
			m_msgObj = new ISeriesMessage();
			m_msgObj.read(link);
		}
	}


	/**
		Executes the actions required by this packet. The packet has already
		been read from the input stream.
	**/
	public void run()
	{
		VariablesPanel panel = null;
		// Panel type 1 selects locals and 2 selects monitors; any other value leaves panel null
		// and later panel calls fail.
		switch (m_panelType)
		{
			case 1:
			{
				panel = (VariablesPanel)m_ctxt.getPanel("locals");
				break;
			}
			
			case 2:
			{
				panel = (VariablesPanel)m_ctxt.getPanel("monitors");
				break;
			}

			default:
				break;
		}

		if (m_msgObj != null)
		{
			String msgText = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
			m_ctxt.setMessage(msgText);
			ISeriesMessageDialog dlg =
				new ISeriesMessageDialog(m_ctxt, m_msgObj);
			dlg.display(m_ctxt);
			// Deref and bounded flags are only dropped when exactly one variable was evaluated.
			if (m_descriptors.length == 1)
			{
				/* remove deref and bounded flags if they already exist */
				panel.forgetDerefed(m_descriptors[0]);
				panel.forgetBounded(m_descriptors[0]);
			}
		}
		else
		{
			panel.variableEvaled(m_descriptors);
		}

		// The clock is retracted on both the error and success paths.
		m_ctxt.retractClock();
		cleanUp();
	}
}
