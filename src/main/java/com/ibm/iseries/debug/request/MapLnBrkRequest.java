/*
 * Holds a MAP_BREAKPOINT request of a view id and a list of breakpoint descriptors. It is written
 * as the view id, the count and then each descriptor in list order.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

public class MapLnBrkRequest extends DebuggerRequest {

    private String m_viewId;

    private ArrayList m_descriptors;

    public MapLnBrkRequest(String viewId, ArrayList descriptorList) {
        super(MAP_BREAKPOINT);
        m_viewId = viewId;
        // Keeps the caller's list, not a copy, so cleanUp empties the caller's list as well.
        m_descriptors = descriptorList;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_viewId);
        int size = m_descriptors.size();

        c.writeInt(size);
        for (int i = 0; i < size; i++) {
            ((BreakpointDescriptor) m_descriptors.get(i)).write(c);
        }
    }

    public int writeSize(CommLink c) {
        int size = 0;

        size += c.writeSize(m_viewId);
        // array count int
        size += 4;
        // For a view id of size s and two 12-byte descriptors, the total is s + 4 + 24.
        int descriptorCount = m_descriptors.size();
        for (int i = 0; i < descriptorCount; i++) {
            size += ((BreakpointDescriptor) m_descriptors.get(i))
                    .writeSize(c);
        }
        return size;
    }

    public void cleanUp() {
        m_viewId = null;
        if (m_descriptors != null) {
            m_descriptors.clear();
            m_descriptors = null;
        }
    }
}
