/*
 * Tracks the current debug stop location as a view id plus offset and passes each change to the
 * registered context listeners. fireContextEvent is the single point where that location is
 * updated. After notifying listeners, it turns type-0 events into status feedback: a debug icon, a
 * message line and, for exceptions, a dialog. refreshContext either asks the server for a fresh
 * context or re-announces the stored one locally. mapContext asks the server to translate the
 * stored location into another view, and init resets the location to the invalid state.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.request.MapContextRequest;
import com.ibm.iseries.debug.request.RefreshContextRequest;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debug.util.Toolbox;
import com.ibm.iseries.debug.util.Util;

import java.text.MessageFormat;

public class ContextManager extends Manager
{
	public static final String KEY = "ctxtmgr";

	private DebugContext m_ctxt = null;
	private String m_contextViewId = "";
	private int m_contextOffset = -1;

	public ContextManager(DebugContext ctxt)
	{
		m_ctxt = ctxt;	
	}

	public String getKey()
	{
		return KEY;
	}

	public void init()
	{
		m_contextViewId = "";
		m_contextOffset = -1;
	}

	public boolean isValidContext()
	{
		// An offset of 0 counts as invalid, as does the -1 reset value, so both a non-empty view
		// id and a positive offset are required.
		return m_contextViewId.length() > 0 && m_contextOffset > 0;
	}

	public String getContextViewId()
	{
		return m_contextViewId;
	}

	public int getContextOffset()
	{
		return m_contextOffset;
	}

	public void refreshContext(boolean sendToServer)
	{
		// The local path fires a type-1 event holding the stored values; because its type is not
		// 0, fireContextEvent returns after the listeners run and the status display stays as it
		// is.
		if (sendToServer) m_ctxt.sendRequest(new RefreshContextRequest());
		else fireContextEvent(new ContextEvent(this,
			1, m_contextViewId, m_contextOffset));
	}

	public void mapContext(String oldViewId, String newViewId)
	{
		if (isValidContext())
		{
			// Only a context sitting in oldViewId is retargeted. For example, a stored view "A"
			// with old "A" and new "B" requests mapping of A at the offset into B, while a stored
			// view "C" is mapped into "C" itself.
			String viewId = m_contextViewId.equals(oldViewId)? newViewId: m_contextViewId;

			MapContextRequest request = new MapContextRequest(
				m_contextViewId, m_contextOffset, viewId);

			m_ctxt.sendRequest(request);
		}
	}

	public void fireContextEvent(ContextEvent event)
	{
		// The state is stored before the listeners run, so a listener that calls getContextViewId
		// or getContextOffset sees the new location.
		m_contextViewId = event.getViewId();
		m_contextOffset = event.getOffset();

		int size = m_listeners.size();
		for (int i = 0; i < size; i++)
			((ContextListener)m_listeners.get(i)).contextChanged(event);

		// Only type-0 events change the icon, message and dialogs; other types stop after the
		// listeners.
		if (event.getType() != 0) return;

		// The branches form an else-if chain, so only the first set bit in this order is reported.
		// A mask of 6 reports the breakpoint and ignores the step bit.
		int mask = event.getMask();

		// exception
		if ((mask & 1) != 0)
		{
			ISeriesMessage msgObj = event.getMsgObj();
			String text = null;

			if (msgObj != null) text = Toolbox.instance().getMsgText(m_ctxt, msgObj);
			// A missing message object or empty message text falls back to a generic text with the
			// offset. msgObj is then cleared so the plain error dialog is shown instead of the
			// message dialog with help.
			if (text == null || text.length() == 0)
			{
				Object args[] = { new Integer(event.getOffset()) };
				text = MessageFormat.format(MRI.get("DBG_EXCEPTION_AT_FMT"), args);
				msgObj = null;
			}

			m_ctxt.setDebugIcon(2, text);
			m_ctxt.setMessage(text);

			Object args[] = { m_ctxt.getPgmPath(), text };
			String dialogText = MessageFormat.format(MRI.get("DBG_EXCEPTION_DIALOG_FMT"), args);

			if (msgObj != null) new ISeriesMessageDialog(m_ctxt, dialogText,
				Toolbox.instance().getMsgHelp(msgObj)).display(m_ctxt);
			else Util.errorMessage(m_ctxt.getJFrame(), MRI.get("DBG_ERROR"), dialogText);
		}

		// breakpoint
		else if ((mask & 2) != 0)
		{
			String condition = "";
			String threadId = "";

			// The event's view and offset locate the breakpoint descriptor; with no list or no
			// descriptor, the condition and thread id stay empty.
			BreakpointManager bpm = (BreakpointManager)m_ctxt.getManager("brkmgr");
			Breakpoints bp = bpm.getBreakpoints(event.getViewId());

			if (bp != null)
			{
				BreakpointDescriptor breakpoint = bp.getDescriptor(event.getOffset());

				if (breakpoint != null)
				{
					condition = breakpoint.getCondition();
					threadId = breakpoint.getThreadId();
				}
			}

			String text;

			// One of four formats is chosen from whether the condition and the thread id are
			// non-empty.
			if (condition.length() > 0)
			{
				Object args[] = { new Integer(event.getOffset()), condition, threadId };

				if (threadId.length() > 0)
					text = MessageFormat.format(MRI.get("DBG_COND_TBREAK_AT_FMT"), args);
				else text = MessageFormat.format(MRI.get("DBG_COND_BREAK_AT_FMT"), args);
			}

			else
			{
				Object args[] = { new Integer(event.getOffset()), threadId };

				if (threadId.length() > 0)
					text = MessageFormat.format(MRI.get("DBG_TBREAK_AT_FMT"), args);
				else text = MessageFormat.format(MRI.get("DBG_BREAK_AT_FMT"), args);
			}

			m_ctxt.setDebugIcon(5, text);
			m_ctxt.setMessage(text);
		}

		// step completed
		else if ((mask & 4) != 0)
		{
			Object args[] = { new Integer(event.getOffset()) };
			String text = MessageFormat.format(MRI.get("DBG_STEP_COMPLETED_FMT"), args);

			m_ctxt.setDebugIcon(0, text);
			m_ctxt.setMessage(text);
		}

		// watch
		else if ((mask & 0x10) != 0)
		{
			MonitorsPanel monitorP =
				(MonitorsPanel)m_ctxt.getPanel("monitors");

			// An empty watch name from the monitors panel falls back to a format that shows the
			// watch number instead.
			String watchName = monitorP.getWatchName(event.getWatchNum());

			String text;
			if (watchName.length() > 0)
			{
				Object args[] = { new Integer(event.getOffset()), watchName };
				text = MessageFormat.format(MRI.get("DBG_WATCH_AT_FMT"), args);
			}
			else
			{
				Object args[] = { new Integer(event.getOffset()), new Integer(event.getWatchNum()) };
				text = MessageFormat.format(MRI.get("DBG_WATCH_NUM_AT_FMT"), args);
			}

			m_ctxt.setDebugIcon(4, text);
			m_ctxt.setMessage(text);
		}

		// stop API
		else if ((mask & 0x40) != 0)
		{
			Object args[] = { new Integer(event.getOffset()) };
			String text = MessageFormat.format(MRI.get("DBG_STOP_API_FMT"), args);

			m_ctxt.setDebugIcon(3, text);
			m_ctxt.setMessage(text);
		}

		// current thread changed
		else if ((mask & 0x1000) != 0)
		{
			// A thread change sets only the tooltip and leaves the current message in place.
			m_ctxt.setDebugIconTooltip(MRI.get("DBG_CURRENT_THREAD_CHANGED"));
		}

		else
		{
			// With no recognized bit set, the tooltip and message are cleared.
			m_ctxt.setDebugIconTooltip(null);
			m_ctxt.clearMessage();
		}
	}
}
