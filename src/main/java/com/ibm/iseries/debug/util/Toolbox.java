package com.ibm.iseries.debug.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageFile;
import com.ibm.iseries.debug.ISeriesMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/*
 * Description: Access to the host through its client classes: message texts and signed-on systems.
 */
public class Toolbox
{
  /**
   * Built when the class loads, so instance never returns null.
   */
  private static Toolbox s_instance = new Toolbox();

  /**
   * Help of the message last looked up by getMsgText.
   */
  private String m_help = "";

  public static Toolbox instance()
  {
    return s_instance;
  }

  private Toolbox()
  {
  }

  /**
   * Text of a host message from the message file of the window's host; keeps its help for getMsgHelp.
   * An unknown message gives its id and raw replacement values, "" when there is neither.
   */
  public String getMsgText(DebugWindow w, ISeriesMessage m)
  {
    // Reset first so a failed lookup never leaves the help of an earlier message.
    m_help = "";
    String[] msg = null;
    try
    {
      AS400 system = new AS400(w.getSystem(), w.getUser(), null);
      // Only an IOException falls back to the raw text below; msg then stays null.
      msg = new MessageFile(system, m.getMsgFileLibrary(), m.getMsgFile()).getMessage(m.getMsgId(), m.getReplacementData());
    }
    catch (IOException e)
    {
    }
    if (msg != null)
    {
      // Index 0 of the result is the text and index 1 the help.
      m_help = msg[1];
      return msg[0];
    }

    StringBuffer text = new StringBuffer(m.getMsgId());
    byte[] data = m.getReplacementData();
    if ((data != null) && (data.length > 0))
    {
      if (text.length() > 0)
        text.append(' ');
      // Each nul byte becomes a blank; e.g. id MSG0001 with data "X\0" gives "MSG0001 X ".
      text.append(new String(data, StandardCharsets.UTF_8).replace('\0', ' '));
    }
    return text.toString();
  }

  /**
   * Help of the message last passed to getMsgText; never null.
   */
  public String getMsgHelp(ISeriesMessage m)
  {
    // m is not used; the help is whatever the last getMsgText call left, from any caller.
    return m_help;
  }

  /**
   * The system signed on to with the user's held password; null when no password is held.
   */
  public AS400 getAS400(String system, String user) throws IOException
  {
    // Held passwords are looked up by upper-case system and user, so "sys1" and "SYS1" find the
    // same one.
    String password = PasswordSecurity.instance().getPassword(system.toUpperCase(), user.toUpperCase());
    if (password == null)
      return null;
    return new AS400(system, user, password);
  }
}
