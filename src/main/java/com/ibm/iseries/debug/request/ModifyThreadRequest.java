/*
 * Holds a MODIFY_THREAD request that applies DISABLE, ENABLE or SET_CURRENT to one thread. It is
 * written as the action int followed by the thread descriptor, and writeSize is 4 plus the
 * descriptor's own size.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.ThreadDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class ModifyThreadRequest extends DebuggerRequest {

    // Action values
    public static final int DISABLE = 0;

    public static final int ENABLE = 1;

    public static final int SET_CURRENT = 2;

    /**
     * -1 is replaced by the constructor's action.
     */
    private int m_action = -1;

    private ThreadDescriptor m_descriptor = null;

    public ModifyThreadRequest(int action,
            ThreadDescriptor threadDescriptor) {
        super(MODIFY_THREAD);
        m_action = action;
        m_descriptor = threadDescriptor;
    }

    public void write(CommLink c) throws IOException {
        c.writeInt(m_action);
        // The descriptor writes its own fields after the action.
        m_descriptor.write(c);
    }

    public int writeSize(CommLink c) {
        int size = 0;
        // Action
        size += 4;
        size += m_descriptor.writeSize(c);

        return size;
    }

    public void cleanUp() {
        m_descriptor = null;
    }
}
