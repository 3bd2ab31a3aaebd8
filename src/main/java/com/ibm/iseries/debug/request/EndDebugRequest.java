package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

/**
 * Ends the debug session. The request has no data.
 */
public class EndDebugRequest extends DebuggerRequest {

    public EndDebugRequest() {
        // Zero because write sends nothing; keep both in step.
        super(END_DEBUG);
    }

    public void write(CommLink c) {
    }

    public int writeSize(CommLink c) {
        // Must stay 0 while write writes no bytes.
        return 0;
    }
}
