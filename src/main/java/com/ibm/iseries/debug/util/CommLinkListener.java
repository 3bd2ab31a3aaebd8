package com.ibm.iseries.debug.util;

import java.util.EventListener;

/*
 * Description: Notified of the packets and status changes of a CommLink.
 */
public interface CommLinkListener extends EventListener
{
  /**
   * Receives DEBUG_PACKET events, whose getPacket holds the received packet.
   */
  public void commLinkPacket(CommLinkEvent e);

  public void commLinkStatusChanged(CommLinkEvent e);
}
