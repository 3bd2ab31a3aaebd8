/*
 * Holds an AUTO_EVAL request made of a variable mask, view id, offset and expression, written in
 * that order. writeSize counts the same four fields, taking the string sizes from CommLink.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class AutoEvalRequest extends DebuggerRequest {

    private int m_varMask;

    private String m_viewId;

    private int m_offset;

    private String m_expression;

    public AutoEvalRequest(int varMask, String viewId, int offset,
            String expression) {
        super(AUTO_EVAL);
        m_varMask = varMask;
        m_viewId = viewId;
        m_offset = offset;
        m_expression = expression;
    }

    public void write(CommLink c) throws IOException {
        c.writeInt(m_varMask);
        c.writeString(m_viewId);
        c.writeInt(m_offset);
        c.writeString(m_expression);
    }

    public int writeSize(CommLink c) {
        int size = 0;

        // var mask
        size += 4;
        size += c.writeSize(m_viewId);
        // 4 for the offset int, which write sends between the two strings.
        size += 4;
        size += c.writeSize(m_expression);
        return size;
    }

    /**
     * Only the strings are dropped, since the ints hold no references.
     */
    public void cleanUp() {
        m_viewId = null;
        m_expression = null;
    }
}
