/*
 * Serves as the base of the debugger requests. A subclass passes one of the type codes, 500 to
 * 526, to the constructor. write puts the subclass's own fields on a CommLink, and writeSize
 * returns the byte count of exactly what write puts there. cleanUp does nothing here, and
 * subclasses override it to drop their references.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Request;

import java.io.IOException;

public abstract class DebuggerRequest implements Request {

    // m_type values

    public static final int START_DEBUG_SERVER = 500;

    public static final int START_DEBUG = 501;

    public static final int END_DEBUG = 502;

    public static final int ADD_PGM = 503;

    public static final int RMV_PGM = 504;

    public static final int SOURCE_VIEW = 505;

    public static final int BREAKPOINT = 506;

    public static final int STEP = 507;

    public static final int RUN_TO_CURSOR = 508;

    public static final int RESUME = 509;

    public static final int COMMAND = 510;

    public static final int LOCALS = 511;

    public static final int CALL_STACK = 512;

    public static final int THREADS = 513;

    public static final int MONITORS = 514;

    public static final int MODIFY_VAR = 515;

    public static final int EVAL_VAR = 516;

    public static final int MODIFY_THREAD = 517;

    public static final int PAUSE = 518;

    public static final int WATCH = 519;

    public static final int END_PGM = 520;

    public static final int AUTO_EVAL = 521;

    public static final int MAP_BREAKPOINT = 522;

    public static final int LIST_JOB = 523;

    public static final int MAP_CONTEXT = 524;

    public static final int REFRESH_CONTEXT = 525;

    public static final int FIND = 526;

    private int m_type = -1;

    public DebuggerRequest(int type) {
        m_type = type;
    }

    public int getType() {
        return m_type;
    }

    public abstract void write(CommLink c) throws IOException;

    /**
     * Must add up the same fields, in the same sizes and order, as write does; otherwise the
     * reported length will not match the data written.
     */
    public abstract int writeSize(CommLink c);

    public void cleanUp() {
    }

}
