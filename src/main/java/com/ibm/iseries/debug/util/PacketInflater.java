package com.ibm.iseries.debug.util;

/*
 * Description: Restores streamed data into Packets.
 */
public interface PacketInflater
{
  /**
   * Returns the packet read from the link for type, or null when nothing was made of it.
   */
  public Packet inflatePacket(CommLink c, int type, int dataLen);
}
