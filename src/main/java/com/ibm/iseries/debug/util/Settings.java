package com.ibm.iseries.debug.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;

/*
 * Description: Key to string settings store, read from a stream (global configuration) or kept in
 *   a file in the user's home directory (user settings).
 */
public class Settings extends Properties
{
  //
  // Members
  //
  private File m_file = null;
  private String m_comment = null;

  /**
   * Reads the whole stream in properties format; the store has no file and is never saved.
   */
  public Settings(InputStream input) throws IOException
  {
    // Only this constructor reads at construction; input is not closed here and stays the caller's
    // to close.
    load(input);
  }

  /**
   * The store is kept in fileName in the user's home directory; nothing is read until load.
   */
  public Settings(String fileName, String comment)
  {
    // Only the location is fixed here; load and save both use this file.
    m_file = new File(System.getProperty("user.home"), fileName);
    m_comment = comment;
  }

  /**
   * Reads the user file; a missing file leaves the store empty.
   */
  public void load()
  {
    if (!m_file.exists())
      return;
    try
    {
      InputStream input = new FileInputStream(m_file);
      try
      {
        load(input);
      }
      finally
      {
        input.close();
      }
    }
    catch (IOException e)
    {
      // A read failure is only printed; keys read before it stay, and the caller gets no error.
      e.printStackTrace();
    }
  }

  /**
   * Writes the whole store to the user file, headed by the comment.
   */
  public void save()
  {
    try
    {
      OutputStream output = new FileOutputStream(m_file);
      try
      {
        // store writes the comment line and a timestamp line before the keys.
        store(output, m_comment);
      }
      finally
      {
        output.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public String getString(String key, String dflt)
  {
    return getProperty(key, dflt);
  }

  public int getInt(String key, int dflt)
  {
    String value = getProperty(key);
    if (value != null)
    {
      try
      {
        // Blanks around the number are ignored; e.g. " 42 " gives 42, while "4x" or "0x10" gives
        // dflt.
        return Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return dflt;
  }

  public boolean getBool(String key, boolean dflt)
  {
    String value = getProperty(key);
    if (value == null)
      return dflt;
    value = value.trim();
    // Only true or false, in any case, count; e.g. "yes" or "1" gives dflt.
    if (value.equalsIgnoreCase("true"))
      return true;
    if (value.equalsIgnoreCase("false"))
      return false;
    return dflt;
  }

  /**
   * Colors are stored as their RGB integer; an absent or unparsable value gives dflt.
   */
  public ColorUIResource getColor(String key, Color dflt)
  {
    String value = getProperty(key);
    if (value != null)
    {
      try
      {
        // Saved values carry the alpha byte, so they are often negative, e.g. -16777216 for opaque
        // black; this constructor keeps only the RGB part.
        return new ColorUIResource(Integer.parseInt(value.trim()));
      }
      catch (NumberFormatException e)
      {
      }
    }
    // A plain Color default is wrapped, so callers always get a ColorUIResource.
    return (dflt instanceof ColorUIResource) ? (ColorUIResource)dflt : new ColorUIResource(dflt);
  }

  /**
   * A null value removes the key.
   */
  public void setString(String key, String value)
  {
    if (value == null)
      remove(key);
    else
      setProperty(key, value);
  }

  public void setInt(String key, int value)
  {
    setProperty(key, Integer.toString(value));
  }

  public void setBool(String key, boolean value)
  {
    setProperty(key, String.valueOf(value));
  }

  public void setColor(String key, Color value)
  {
    // Written with its alpha byte as one signed int; getColor reads the same integer back.
    setProperty(key, Integer.toString(value.getRGB()));
  }
}
