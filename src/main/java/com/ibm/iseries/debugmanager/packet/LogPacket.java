package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;

/*
   Receive a line from the service to add to the message log.
*/
public class LogPacket extends DebugManagerPacket {

    private String m_text = "";

    public LogPacket(){
        super(LOG);
    }

    /**
     * The payload is the one log line string.
     */
    public void read(CommLink comm, int length) throws IOException{
        // The length argument is not used; reading the one string consumes the whole payload.
        m_text = comm.readString();
    }

    public void run(){
        // The text is logged exactly as received, including an empty line.
        DebugManager.instance().logMsg(m_text);
    }
}
