/*
 * Holds a LOCALS request of view id, offset and variable mask, written as one string and two ints
 * in that order. writeSize is the string's CommLink size plus 8.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class LocalsRequest extends DebuggerRequest {

    private String m_viewId;

    private int m_offset;

    private int m_varMask;

    public LocalsRequest(String viewId, int offset, int varMask) {
        super(LOCALS);
        m_viewId = viewId;
        m_offset = offset;
        m_varMask = varMask;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_viewId);
        c.writeInt(m_offset);
        c.writeInt(m_varMask);
    }

    public int writeSize(CommLink c) {
        int size = 0;
        size += c.writeSize(m_viewId);
        // int offset
        size += 4;
        // int varMask
        size += 4;
        return size;
    }

    public void cleanUp() {
        // Only the string needs dropping; the ints hold no references.
        m_viewId = null;
    }
}
