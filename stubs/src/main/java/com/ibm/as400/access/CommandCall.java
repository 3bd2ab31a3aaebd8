// Stand-in for the host's client class of the same name, written for this project: it runs a command
// on the stand-in host in stubs/ through that host's command service.
package com.ibm.as400.access;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Runs host commands as the user of an AS400.
 */
public class CommandCall
{
  private static final int PORT_MAPPER = 449;
  private static final String SERVICE = "as-command";

  private AS400 m_system;

  public CommandCall(AS400 system)
  {
    m_system = system;
  }

  /**
   * Looks up the command service with the port mapper, then sends user, password and command.
   * @return true when the host answers 0 (command ran).
   */
  public boolean run(String command) throws IOException
  {
    int port;
    Socket mapper = new Socket(m_system.getSystemName(), PORT_MAPPER);
    try
    {
      DataOutputStream out = new DataOutputStream(mapper.getOutputStream());
      out.writeUTF(SERVICE);
      out.flush();
      port = new DataInputStream(mapper.getInputStream()).readInt();
    }
    finally
    {
      mapper.close();
    }
    if (port == -1)
      return false;

    Socket socket = new Socket(m_system.getSystemName(), port);
    try
    {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeUTF(m_system.getUserId());
      out.writeUTF(m_system.getPassword());
      out.writeUTF(command);
      out.flush();
      // Keeps no messages, unlike the real class, which lists those the command sent.
      return new DataInputStream(socket.getInputStream()).readInt() == 0;
    }
    finally
    {
      socket.close();
    }
  }
}
