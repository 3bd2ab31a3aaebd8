// Stand-in for the host's message file client class, written for this project: it reads the message
// texts of the stand-in host in stubs/ from the classpath resource /hostdata/messages.txt.
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A host message file. Lines: MSGID TAB text TAB help; '#' lines and blank lines are skipped.
 */
public class MessageFile
{
  private static final String RESOURCE = "/hostdata/messages.txt";

  /**
   * The texts need no sign-on and one file holds all messages, so the arguments are not used.
   */
  public MessageFile(AS400 system, String library, String file)
  {
  }

  /**
   * Looks up a message and fills &1..&9 from the replacement data (UTF-8 values separated by NUL).
   * @return { text, help }, or null when the id is unknown.
   */
  public String[] getMessage(String msgId, byte[] replacementData) throws IOException
  {
    InputStream in = MessageFile.class.getResourceAsStream(RESOURCE);
    if (in == null)
      throw new IOException(RESOURCE + " not found");

    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    try
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        if ((line.trim().length() == 0) || line.startsWith("#"))
          continue;
        String[] fields = line.split("\t", 3);
        if (fields[0].trim().equals(msgId))
        {
          String[] values = (replacementData == null || replacementData.length == 0) ? new String[0]
            : new String(replacementData, StandardCharsets.UTF_8).split("\0", -1);
          String text = (fields.length > 1) ? substitute(fields[1], values) : "";
          String help = (fields.length > 2) ? substitute(fields[2], values) : "";
          return new String[] { text, help };
        }
      }
    }
    finally
    {
      reader.close();
    }
    return null;
  }

  /**
   * Replaces &1..&9 with the values; a missing value gives "".
   */
  private static String substitute(String text, String[] values)
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < text.length(); ++i)
    {
      char c = text.charAt(i);
      if ((c == '&') && (i + 1 < text.length()) && (text.charAt(i + 1) >= '1') && (text.charAt(i + 1) <= '9'))
      {
        int n = text.charAt(++i) - '1';
        if (n < values.length)
          result.append(values[n]);
      }
      else
        result.append(c);
    }
    return result.toString();
  }
}
