package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

/**
 * Asks the server to re-send the current stop context. The request has no data.
 */
public class RefreshContextRequest extends DebuggerRequest {

    public RefreshContextRequest() {
        // Zero because write sends nothing; keep both in step.
        super(REFRESH_CONTEXT);
    }

    public void write(CommLink c) {
    }

    public int writeSize(CommLink c) {
        // Must stay 0 while write writes no bytes, or sizes disagree.
        return 0;
    }
}
