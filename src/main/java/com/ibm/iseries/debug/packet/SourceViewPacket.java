/*
 * Delivers a span of program source text, or a host message about it, to the source view manager.
 * read takes the view id, the text in one of two encodings, the start and end offsets, a total and
 * an optional message. run either fires a SourceViewEvent or reacts to the message according to
 * its id, then retracts the busy clock and clears its fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class SourceViewPacket extends DebuggerPacket
{
    /**
     * Message ids are matched with a substring search in these space-separated lists.
     */
    private static final String CANT_ACCESS_SOURCE = "CPF954A CPF954C CPF9565 CPF9598 CPF959E CPF9C87";
    private static final String SOURCE_MODIFIED = "CPF9561 CPF9566 CPF9596 CPF9597";

    private String m_viewId;
    private String m_source;
    private int m_startOffset;
    private int m_endOffset;
    private int m_total;
    private ISeriesMessage m_msgObj;

    public SourceViewPacket()
    {
        super(1504);
        m_viewId = "";
        m_source = "";
        m_startOffset = 1;
        m_endOffset = -1;
        m_total = -1;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_viewId = null;
        m_source = null;
        m_msgObj = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_viewId = commlink.readString();
        // A flag of 1 means the text is read with readString; any other value reads it with
        // readAsciiString.
        if(commlink.readInt() == 1)
        {
            m_source = commlink.readString();
        } else
        {
            m_source = commlink.readAsciiString();
        }
        m_startOffset = commlink.readInt();
        m_endOffset = commlink.readInt();
        m_total = commlink.readInt();
        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        if(m_msgObj == null)
        {
            SourceViewEvent sourceviewevent = new SourceViewEvent(this, m_viewId, m_source, m_startOffset, m_endOffset, m_total);
            SourceViewManager sourceviewmanager = (SourceViewManager)m_ctxt.getManager("srcmgr");
            sourceviewmanager.fireSourceViewEvent(sourceviewevent);
        } else
        {
            // showMessage controls setMessage and showDialog the dialog; both start true.
            boolean showMessage = true;
            boolean showDialog = true;
            String msgId = m_msgObj.getMsgId();
            // For an id in the first list, run asks for another view instead of showing this one.
            // If the program manager has an alternate view id, that view is requested and only the
            // status line is updated. If the alternate id is empty, a local source view for the
            // same view id is requested and nothing is shown.
            if("CPF954A CPF954C CPF9565 CPF9598 CPF959E CPF9C87".indexOf(msgId) >= 0)
            {
                PgmManager pgmmanager = (PgmManager)m_ctxt.getManager("pgmmgr");
                SourceViewManager sourceviewmanager1 = (SourceViewManager)m_ctxt.getManager("srcmgr");
                String altViewId = pgmmanager.getAlternateViewId(m_viewId);
                if(altViewId.length() == 0)
                {
                    sourceviewmanager1.requestLocalSourceView(m_viewId);
                    showDialog = false;
                    showMessage = false;
                } else
                {
                    sourceviewmanager1.requestSourceView(altViewId);
                    showDialog = false;
                }
            } else
            if("CPF9561 CPF9566 CPF9596 CPF9597".indexOf(msgId) >= 0)
            {
                // For an id in the second list, the received text is still delivered as a normal
                // source view event, and both the status line and the dialog report the message.
                // Any other id only reports the message.
                SourceViewEvent sourceviewevent1 = new SourceViewEvent(this, m_viewId, m_source, m_startOffset, m_endOffset, m_total);
                SourceViewManager sourceviewmanager2 = (SourceViewManager)m_ctxt.getManager("srcmgr");
                sourceviewmanager2.fireSourceViewEvent(sourceviewevent1);
            }
            if(showMessage || showDialog)
            {
                String text = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
                if(showMessage)
                    m_ctxt.setMessage(text);
                if(showDialog)
                    (new ISeriesMessageDialog(m_ctxt, m_msgObj)).display(m_ctxt);
            }
        }
        // Runs on every path, success or message, before the fields are cleared.
        m_ctxt.retractClock();
        cleanUp();
    }
}
