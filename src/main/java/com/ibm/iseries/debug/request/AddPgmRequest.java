/*
 * Builds an ADD_PGM request carrying one or more program descriptors. write sends an int count
 * followed by each descriptor in order, and writeSize adds up the same parts so that it matches
 * write.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class AddPgmRequest extends DebuggerRequest {

    private PgmDescriptor[] m_descriptors = null;

    public AddPgmRequest(String pgmName, String pgmLibName, int pgmType) {
        super(ADD_PGM);
        m_descriptors = new PgmDescriptor[1];
        m_descriptors[0] = new PgmDescriptor(pgmName, pgmLibName, pgmType);
    }

    /**
     * Keeps the caller's array itself, not a copy, so cleanUp also nulls the caller's entries.
     */
    public AddPgmRequest(PgmDescriptor[] pgmDescriptors) {
        super(ADD_PGM);
        m_descriptors = pgmDescriptors;
    }

    public void write(CommLink c) throws IOException {
        c.writeInt(m_descriptors.length);
        for (int i = 0; i < m_descriptors.length; i++) {
            m_descriptors[i].write(c);
        }
    }

    public int writeSize(CommLink c) {
        int size = 0;
        // 4 for the count; two descriptors of 20 bytes each give a total of 44.
        size += 4;
        for (int i = 0; i < m_descriptors.length; i++) {
            size += m_descriptors[i].writeSize(c);
        }
        return size;
    }

    public void cleanUp() {
        for (int i = 0; i < m_descriptors.length; i++) {
            m_descriptors[i] = null;
        }
        m_descriptors = null;
    }

}
