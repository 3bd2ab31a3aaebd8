package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * Asks for the threads of the job. Wire form: one int, passed through from the caller.
 */
public class ThreadsRequest extends DebuggerRequest {

    private int m_value;

    public ThreadsRequest(int value) {
        super(THREADS);
        m_value = value;
    }

    public void write(CommLink c) throws IOException {
        // The caller's value is sent as given, with no range check. The 4 from writeSize covers
        // exactly this int.
        c.writeInt(m_value);
    }

    public int writeSize(CommLink c) {
        // Size of the one int.
        return 4;
    }
}
