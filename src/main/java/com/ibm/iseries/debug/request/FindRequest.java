/*
 * Holds a FIND request: view id, search text, start offset, direction (FORWARD 1 or REVERSE -1)
 * and wrap flag. These are written in that order, with the flag sent as the int 1 or 0.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class FindRequest extends DebuggerRequest {

    public static final int FORWARD = 1;

    public static final int REVERSE = -1;

    /**
     * These initial values are always replaced by the constructor.
     */
    private String m_viewId = "";

    private String m_text = "";

    private int m_startOffset = 1;

    private int m_direction = FORWARD;

    private boolean m_wrap = true;

    public FindRequest(String viewId, String text, int startOffset,
            int direction, boolean wrap) {
        super(FIND);
        m_viewId = viewId;
        m_text = text;
        m_startOffset = startOffset;
        m_direction = direction;
        m_wrap = wrap;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_viewId);
        c.writeString(m_text);
        c.writeInt(m_startOffset);
        c.writeInt(m_direction);
        c.writeInt(m_wrap ? 1 : 0);
    }

    public int writeSize(CommLink c) {
        int size = 0;

        size += c.writeSize(m_viewId);
        size += c.writeSize(m_text);
        // Three 4-byte ints: start offset, direction and wrap flag.
        size += 4;
        size += 4;
        size += 4;
        return size;
    }

    public void cleanUp() {
        m_viewId = null;
        m_text = null;
    }
}
