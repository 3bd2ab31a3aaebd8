package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

/**
 * Asks for the call stack. The request has no data.
 */
public class CallStackRequest extends DebuggerRequest {

    public CallStackRequest() {
        // Zero because write sends nothing; keep both in step.
        super(CALL_STACK);
    }

    public void write(CommLink c) {
    }

    public int writeSize(CommLink c) {
        // Must stay 0 while write writes no bytes.
        return 0;
    }
}
