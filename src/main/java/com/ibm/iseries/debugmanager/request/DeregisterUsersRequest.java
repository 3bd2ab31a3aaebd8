package com.ibm.iseries.debugmanager.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * Request to deregister users from the debug manager service.
 */
public class DeregisterUsersRequest extends DebugManagerRequest {
    private String[] m_users = null;

    public DeregisterUsersRequest(String[] users) {
        // Request code 2 is deregister; RegisterUsersRequest uses 1.
        super(2);

        m_users = users;
    }

    /* Total data space for all writes
       @return Number of bytes to hold the number of users and the user names
     */
    public int writeSize(CommLink comm) {

        int size = 0;
        // Four bytes for the user count int; for two users, 4 plus the size of each name.
        size += 4; // size of the user list
        for (int i=0; i<m_users.length; i++) {
            size += comm.writeSize(m_users[i]);
        }
        return size;
    }
    public void write(CommLink comm) throws IOException {

        comm.writeInt(m_users.length);
        for (int i=0; i<m_users.length; i++) {
            // Names are sent in upper case.
            comm.writeString(m_users[i].toUpperCase());
        }		
    }
}
