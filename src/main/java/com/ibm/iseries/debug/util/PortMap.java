package com.ibm.iseries.debug.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/*
 * Description: Asks the host's port mapper (port 449) for the port of a service.
 */
public class PortMap
{
  //
  // Static members.
  //
  private static final int MAPPER_PORT = 449;
  /**
   * Limits only the connect; the write and the readInt below have no time limit of their own.
   */
  private static final int CONNECT_TIMEOUT = 5000;    // milliseconds

  /**
   * Sends the service name (writeUTF) and reads the port as an int. Returns -1 when the mapper
   * cannot be reached or read, or does not know the service (it answers -1); a message then
   * shows over frame unless frame is null.
   */
  public static int getPort(JFrame frame, String system, String service)
  {
    int port = -1;
    // Assumes the mapper answered; the catch below swaps in the mapper error, whose message takes
    // only the system.
    String key = "DBG_PORT_NOT_MAPPED_ERROR_FMT";
    Object[] args = new Object[] { service, system };
    Socket socket = new Socket();
    try
    {
      socket.connect(new InetSocketAddress(system, MAPPER_PORT), CONNECT_TIMEOUT);
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeUTF(service);
      out.flush();
      port = new DataInputStream(socket.getInputStream()).readInt();
    }
    catch (Throwable t)
    {
      // Any failure ends here, including an unknown host, a refused connect or an answer shorter
      // than four bytes; port then stays -1.
      key = "DBG_PORT_MAPPER_ERROR_FMT";
      args = new Object[] { system };
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (Throwable t)
      {
      }
    }

    // -1 covers both a failed exchange and a mapper that answered -1; the key chosen above picks
    // which message shows.
    if (port == -1)
      showError(frame, key, args);
    return port;
  }

  /**
   * Shows the text of key, formatted with args (null = none), over frame; nothing when frame is
   * null. Off the Swing thread the message is queued to it, so the caller never waits for it.
   */
  static void showError(JFrame frame, String key, Object[] args)
  {
    if (frame == null)
      return;
    String text = MRI.get(key);
    if (args != null)
      text = MessageFormat.format(text, args);
    ErrorMessage message = new ErrorMessage(frame, text);
    // On the event thread the message shows at once, so the caller waits until it is dismissed.
    if (SwingUtilities.isEventDispatchThread())
      message.run();
    else
      SwingUtilities.invokeLater(message);
  }

  private static class ErrorMessage implements Runnable
  {
    private final JFrame m_frame;
    private final String m_text;

    private ErrorMessage(JFrame frame, String text)
    {
      m_frame = frame;
      m_text = text;
    }

    public void run()
    {
      Util.errorMessage(m_frame, MRI.get("DBG_ERROR"), m_text);
    }
  }
}
