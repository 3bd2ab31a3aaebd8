/*
 * Holds a LIST_JOB request made of a job name, user and number, written as three strings in that
 * order. writeSize adds the CommLink size of each string.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class ListJobRequest extends DebuggerRequest {

    private String m_jobName;

    private String m_jobUser;

    private String m_jobNumber;

    public ListJobRequest(String jobName, String jobUser, String jobNumber) {
        super(LIST_JOB);
        m_jobName = jobName;
        m_jobUser = jobUser;
        m_jobNumber = jobNumber;
    }

    public void write(CommLink c) throws IOException {
        c.writeString(m_jobName);
        c.writeString(m_jobUser);
        c.writeString(m_jobNumber);
    }

    public int writeSize(CommLink c) {
        int size = 0;
        size += c.writeSize(m_jobName);
        size += c.writeSize(m_jobUser);
        size += c.writeSize(m_jobNumber);
        return size;
    }

    /**
     * Clears every field that write uses, so call it only after the request has been written.
     */
    public void cleanUp() {
        m_jobName = null;
        m_jobUser = null;
        m_jobNumber = null;
    }

}
