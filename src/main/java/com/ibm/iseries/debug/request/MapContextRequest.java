/*
 * Holds a MAP_CONTEXT request that names a view id, an offset in it and a second view id, written
 * as string, int, string. writeSize adds both string sizes from CommLink and 4 for the offset.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class MapContextRequest extends DebuggerRequest {

    private String m_viewId;

    private int m_offset;

    private String m_newViewId;

    public MapContextRequest(String viewId, int offset, String newViewId) {
        super(MAP_CONTEXT);
        m_viewId = viewId;
        m_offset = offset;
        m_newViewId = newViewId;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_viewId);
        c.writeInt(m_offset);
        c.writeString(m_newViewId);
    }

    public int writeSize(CommLink c) {
        int size = 0;

        size += c.writeSize(m_viewId);
        // 4 for the offset int.
        size += 4;
        size += c.writeSize(m_newViewId);
        return size;
    }

    public void cleanUp() {
        m_viewId = null;
        m_newViewId = null;
    }
}
