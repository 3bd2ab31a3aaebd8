/*
 * Maps a packet type number from the debug manager service to a new packet object, then has that
 * packet read its payload from the comm link before returning it.
 */
package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.packet.ListJobPacket;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;

import java.io.IOException;

public class DebugManagerPacketInflater implements PacketInflater {

    public DebugManagerPacketInflater(){
    }


    public Packet inflatePacket(CommLink comm, int type, int length){

        Packet packet = null;
        switch(type)
        {
            // Type 1522 yields a ListJobPacket from the debug packet package, not a
            // DebugManagerPacket subclass.
            case 1522: // list job packet
                packet = new ListJobPacket();
                break;
            case DebugManagerPacket.LOG:
                packet = new LogPacket();
                break;
            case DebugManagerPacket.GRAPHICAL_DEBUG:
                packet = new GraphicalDebugPacket();
                break;
           default:
                // unknown packet types are not inflated
                break;
        }
        // Unknown types return null without reading anything; a read failure is only printed, so
        // the caller still gets the packet, possibly only partly read.
        if (packet != null){
            try
            {

                packet.read(comm, length);

            }catch (IOException e){
                System.out.println("DebugManagerPacketInflater.inflatePacket"
                + "  caught exception: " + e.toString());
            }// end try block
        }// end if
        return packet;
    }// end inflate



}// end class
