/*
 * Holds a COMMAND request, writing the view id, the offset and the command text in that order.
 * writeSize adds the two string sizes from CommLink plus 4 for the offset.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class CommandRequest extends DebuggerRequest {

    private String m_viewId;

    private int m_offset;

    private String m_cmd;

    /**
     * s is the command text, sent as the last field.
     */
    public CommandRequest(String viewId, int offset, String s) {
        super(COMMAND);
        m_viewId = viewId;
        m_offset = offset;
        m_cmd = s;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_viewId);
        c.writeInt(m_offset);
        c.writeString(m_cmd);
    }

    public int writeSize(CommLink c) {
        int size = 0;

        size += c.writeSize(m_viewId);
        size += 4;
        size += c.writeSize(m_cmd);
        return size;
    }

    public void cleanUp() {
        m_viewId = null;
        m_cmd = null;
    }
}
