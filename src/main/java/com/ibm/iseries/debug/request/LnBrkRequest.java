/*
 * Holds a BREAKPOINT request that applies one action, ADD, REMOVE, ENABLE or DISABLE, to a list of
 * breakpoint descriptors. It is written as the action, the count and then each descriptor.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

public class LnBrkRequest extends DebuggerRequest {

    // Action constants
    public static final int ADD = 1;

    public static final int REMOVE = 2;

    public static final int ENABLE = 3;

    public static final int DISABLE = 4;

    private int m_action;

    private ArrayList m_descriptors;

    public LnBrkRequest(int action, BreakpointDescriptor descriptor) {
        super(BREAKPOINT);
        m_action = action;
        m_descriptors = new ArrayList();
        m_descriptors.add(descriptor);
    }

    public LnBrkRequest(int action, ArrayList descriptorList) {
        super(BREAKPOINT);
        m_action = action;
        // A shallow clone, so cleanUp clears only this copy and not the caller's list; a null list
        // stays null, and write or writeSize would then fail on it.
        m_descriptors = (descriptorList == null) ? null
                : (ArrayList) descriptorList.clone();
    }

    public void write(CommLink c) throws IOException {
        c.writeInt(m_action);
        int size = m_descriptors.size();

        c.writeInt(size);
        for (int i = 0; i < size; i++) {
            ((BreakpointDescriptor) m_descriptors.get(i)).write(c);
        }
    }

    public int writeSize(CommLink c) {
        int size = 0;

        // action int
        size += 4;
        // array count int
        size += 4;
        // The total is 8 for the two ints plus each descriptor's own size; for example, one
        // 16-byte descriptor gives 24.
        int descriptorCount = m_descriptors.size();
        for (int i = 0; i < descriptorCount; i++) {
            size += ((BreakpointDescriptor) m_descriptors.get(i))
                    .writeSize(c);
        }
        return size;
    }

    public void cleanUp() {
        if (m_descriptors != null) {
            m_descriptors.clear();
            m_descriptors = null;
        }
    }
}
