package com.ibm.iseries.debug.util;

import java.io.IOException;

/*
 * Description: A request sent to the host over a CommLink.
 */
public interface Request
{
  public int getType();

  /**
   * Number of bytes that write produces.
   */
  public int writeSize(CommLink c);

  /**
   * Must emit exactly writeSize(c) bytes.
   */
  public void write(CommLink c) throws IOException;

  public void cleanUp();
}
