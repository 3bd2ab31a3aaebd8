package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Packet;

import java.io.IOException;

/**
 * Base class for packets received from the debug manager service.
 * Each packet carries its packet type number, which the
 * DebugManagerPacketInflater uses to decide which packet to create.
 */
public abstract class DebugManagerPacket implements Packet {

    /**
     * Type numbers that DebugManagerPacketInflater switches on to pick the packet class; each must
     * stay distinct.
     */
    public static final int LOG                      = 1000;
    public static final int GRAPHICAL_DEBUG          = 1001;

    private int m_type = -1;


    public DebugManagerPacket(int type){
        m_type = type;
    }// end constructor





    public int getType(){
        return m_type;
    }// end getType()

    /**
     * Subclasses needing a context override this; the default ignores it.
     */
    public void setContext(DebugContext dbgContext) {
        // default is to do nothing
    }

    public void cleanUp() {
    }

    /**
     * Called by the inflater before run; length is the payload length.
     */
    abstract public void read(CommLink comm, int length) throws IOException;

    abstract public void run();

}// end class
