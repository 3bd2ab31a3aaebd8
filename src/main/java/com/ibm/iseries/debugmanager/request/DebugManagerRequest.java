package com.ibm.iseries.debugmanager.request;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Request;

import java.io.IOException;

/**
 * Base for requests sent to the debug manager service. For each request, writeSize must equal
 * the number of bytes that write produces.
 */
public abstract class DebugManagerRequest implements Request {

    /**
     * The value -1 is replaced by the constructor, so getType always returns the subclass's type
     * code.
     */
    private int m_type = -1;

    public DebugManagerRequest(int type) {
        m_type = type;
    }

    public int getType() {
        return m_type;
    }

    public abstract void write(CommLink c) throws IOException;

    public abstract int writeSize(CommLink c);

    /**
     * Does nothing by default; a subclass overrides it when it holds something to release.
     */
    public void cleanUp() {
    }

}
