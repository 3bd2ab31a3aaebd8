package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;
import java.text.MessageFormat;

/**
 Carries the result of an automatic evaluation of a variable
**/
public class AutoEvalPacket extends DebuggerPacket
{
	/** controls what type of auto eval response to generate */
	private static final int FROM_FLYOVER = 0x80000000;

	/** message id's that will be supressed if the mask indicates
	    that this packet originated from a flyover */ 
	private static final String IGNORE_IDS =
		"CPF7E12 CPF7E15 CPF7E27 CPF7E10";

	/** holds bit flags from perspective of source frame sending message */
	private int m_varMask = 0x00000000;

	/** the descriptor of the evaluated variable */
	private VariableDescriptor m_descriptor = null;

	/** if not null, describes error that occurred when trying to eval var */
	private ISeriesMessage m_msgObj = null;


	/**
	**/
	public AutoEvalPacket()
	{
		super(AUTO_EVAL);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_descriptor = null;
		m_msgObj = null;
	}


	/**
		Reads in the contents of the packet.
		
		@param	link		the object used to communicate with the debug
							manager
		@param	dataLen		the size of the incoming packet data
		@exception	IOException	thrown when an I/O error occurred
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		// Wire order is mask, variable descriptor, then an error flag with an optional message.
		m_varMask = link.readInt();
		m_descriptor = new VariableDescriptor();
		m_descriptor.read(link);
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
		if (m_msgObj != null)
		{
			// FROM_FLYOVER is the sign bit, so the test uses a nonzero check rather than a
			// greater-than-zero comparison.
			if ((m_varMask & FROM_FLYOVER) != 0)
			{
				// flyovers stay quiet about the ignored message ids
				if (IGNORE_IDS.indexOf(m_msgObj.getMsgId()) == -1)
				{
					String msgText = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
					Object[] args = new Object[2];
					args[0] = m_descriptor.getName();
					args[1] = msgText;
					String msg = MessageFormat.format(
						MRI.get("DBG_AUTO_EVAL_ERROR_FMT"), args);
					m_ctxt.setMessage(msg);
				}
				else
				{
					m_ctxt.clearMessage();
				}
			}
			else
			{
				String msgText = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
				Object[] args = new Object[2];
				args[0] = m_descriptor.getName();
				args[1] = msgText;
				String msg = MessageFormat.format(MRI.get("DBG_AUTO_EVAL_ERROR_FMT"), args);
				m_ctxt.setMessage(msg);
			}
			
			// if present, assume this came from a fly over
			SourceFrame frm = ((Desktop)m_ctxt.getDesktop()).getFrame(m_descriptor.getViewId());
			if (frm != null)
			{
				// On error any open tooltip for the view is shown with null text.
				frm.displayAutoEvalTooltip(null);
			}
		}
		else
		{
			String msg = null;
			// Types 10 and 12 with a string-like first child show that child's text; 13 and 14 get
			// structure and array wording; anything else falls through to the default format
			// below.
			switch (m_descriptor.getType())
			{
				case 10:
				case 12:
				{
					if (m_descriptor.hasChildren())
					{
						VariableDescriptor child = m_descriptor.getChild(0);
						switch (child.getType())
						{
							case 16:
							case 31:
							case 32:
							case 33:
							{
								// Child values longer than 32 characters keep 31 of them and gain
								// an ellipsis and closing quote, so a 40-character value becomes
								// 31 characters plus ...".
								int maxLen = 32;
								String val = child.getValue();
								if (val.length() > maxLen)
								{
									StringBuffer buf = new StringBuffer();
									val = val.substring(0, maxLen-1);
									buf.append(val);
									buf.append("...\"");
									val = buf.toString();
								}
								Object[] msgArgs = new Object[3];
								msgArgs[0] = m_descriptor.getName();
								msgArgs[1] = val;
								msgArgs[2] = m_descriptor.getValue();
								msg = MessageFormat.format(
									MRI.get("DBG_AUTO_EVAL_STRING_FMT"),
									msgArgs);
								// This break leaves only the inner switch; the outer case still
								// needs its own break.
								break;
							}
						}
					}
					break;
				}

				case 13:
				{
					Object[] msgArgs = new Object[1];
					msgArgs[0] = m_descriptor.getName();
					msg = MessageFormat.format(
						MRI.get("DBG_AUTO_EVAL_STRUCTURE"), msgArgs);
					break;
				}

				case 14:
				{
					Object[] msgArgs = new Object[1];
					msgArgs[0] = m_descriptor.getName();
					msg = MessageFormat.format(
						MRI.get("DBG_AUTO_EVAL_ARRAY"), msgArgs);
					break;
				}
			}

			// Also covers types 10 and 12 when there is no child or the child type is not one of
			// the string types.
			if (msg == null)
			{
				// default message in case an unhandled var type was encountered
				Object[] msgArgs = new Object[2];
				msgArgs[0] = m_descriptor.getName();
				msgArgs[1] = m_descriptor.getValue();
				msg = MessageFormat.format(
					MRI.get("DBG_AUTO_EVAL_FMT"), msgArgs);
			}
		
			m_ctxt.setMessage(msg);
			
			// if present, assume this came from a fly over
			SourceFrame frm = ((Desktop)m_ctxt.getDesktop()).getFrame(m_descriptor.getViewId());
			if (frm != null)
			{
				frm.displayAutoEvalTooltip(msg);
			}
		}

		cleanUp();
	}
}
