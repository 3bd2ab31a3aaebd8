package com.ibm.iseries.debug.util;

import java.io.IOException;

/*
 * Description: Data received from the host; read on the link's thread, then run on the Swing thread.
 */
public interface Packet extends Runnable
{
  /**
   * Reads exactly dataLen bytes of packet data from the link.
   */
  public void read(CommLink c, int dataLen) throws IOException;

  /**
   * The context the packet runs in; read gets only the link.
   */
  public void setContext(DebugContext ctxt);
}
