package com.ibm.iseries.debug.util;

import java.util.EventObject;

/*
 * Description: A status change of a CommLink (type = one of its status constants) or a packet it
 *   received (type CommLink.DEBUG_PACKET).
 */
public class CommLinkEvent extends EventObject
{
  //
  // Members
  //
  private int m_type = 0;
  private Packet m_packet = null;

  /**
   * A status event, so getPacket returns null.
   */
  public CommLinkEvent(CommLink src, int type)
  {
    this(src, type, null);
  }

  public CommLinkEvent(CommLink src, int type, Packet packet)
  {
    // The link becomes the event source returned by getSource.
    super(src);
    m_type = type;
    m_packet = packet;
  }

  public int getType()
  {
    return m_type;
  }

  /**
   * Null for status events.
   */
  public Packet getPacket()
  {
    return m_packet;
  }
}
