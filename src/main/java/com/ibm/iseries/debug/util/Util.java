package com.ibm.iseries.debug.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.HashMap;

import javax.accessibility.Accessible;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/*
 * Description: Common utility methods for debugger applications.
 */
public class Util
{
  //
  // Static members.
  //
  private static HashMap s_classes = new HashMap();
  /**
   * Set by parseMnemonic and read by parsedMnemonic and getMnemonic. It is shared by all callers,
   * so the read must directly follow the parse it belongs to.
   */
  private static char s_mnemonic = 0;

  //
  // Method to load a specific object by class name.
  // This method is needed to cover the case where it is known
  //   that specific classes may not be available on the current client.
  // It does not hit the ClassNotFound exception at actual load time.
  //  @param String    Name of the class to load.
  //  @return Object   An instance of the class; the application exits if it could not be loaded.
  //
  static public Object loadObject(String className)
  {
    Object result = null;
    try
    {
      // Class objects are cached by name, but every call creates a new instance, so the class
      // needs an accessible no-argument constructor.
      Class cls = (Class)s_classes.get(className);
      if (cls == null)
      {
        //
 // We haven't seen this class before, load it to trigger
 //   potential ClassNotFound exception, and save for later.
 //
        cls = Class.forName(className);
        s_classes.put(className, cls);
      }
      result = cls.newInstance();
    }
    catch (Throwable t)
    {
      System.out.println("DebuggerUtil.loadObject  " + className + ": caught exception: " + t.toString());
      t.printStackTrace();
    }
    //
    // If we failed to locate the object, abort the whole app.
    //
    if (result == null)
    {
      // Any failure, including a missing class, ends the process with exit code -1, so this method
      // never returns null.
      System.exit(-1);
    }
    return result;
  }

  public static JLabel getAccessibleLabel(String name)
  {
    //
  // Create the label.
  //
    JLabel label = new JLabel(name);
    //
  // Set the accessible name & description to the same value.
  //
    label.getAccessibleContext().setAccessibleName(name);
    label.getAccessibleContext().setAccessibleDescription(name);
    return label;
  }

  /**
   * accessible must be a JComponent, since it is cast to one to link the label.
   */
  public static void setAccessible(Accessible accessible, JLabel label)
  {
    //
  // Get the accessible name.
  //
    String name = label.getText();
    //
  // Set the accessible name & description to the same value.
  //
    accessible.getAccessibleContext().setAccessibleName(name);
    accessible.getAccessibleContext().setAccessibleDescription(name);
    //
  // Associate the accessible thing with the label.
  //
    label.setLabelFor((JComponent)accessible);
  }

  public static void setAccessible(Accessible accessible, String name)
  {
    //
  // Set the accessible name & description to the same value.
  //
    accessible.getAccessibleContext().setAccessibleName(name);
    accessible.getAccessibleContext().setAccessibleDescription(name);
  }

  public static void setAccessible(Accessible accessible, String name, String description)
  {
    //
    // Set the accessible name & description.
    //
    accessible.getAccessibleContext().setAccessibleName(name);
    accessible.getAccessibleContext().setAccessibleDescription(description);
  }

  //
  // Set the orientation for the component --
  //   Does nothing L to R environments.
  //  @param Componet    The component to set the orientation for.
  //
  public static void setOrientation(Component c)
  {
    // This only switches to right-to-left; it never sets a component back to left-to-right.
    if (MRI.isRtoL())
    {
      c.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }
  }

  //
  // Set the orientation for the label and its associated component --
  //   Does nothing L to R environments.
  //  @param Componet    The component to set the orientation for.
  //
  public static void setOrientation(Component c, JLabel l)
  {
    if (MRI.isRtoL())
    {
      c.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      l.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }
  }

  //
  // Method to parse a mnemonic from a string.
  //
  // The string contain a mnemonic designated with a '%x',
  //   where x is the character to use as a mnemonic.
  // The string contain a literal '%' designated with a '%%'.
  // If possible, the parsed string is returned,
  //   otherwise the orignal string is returned.
  // If a mnemonic is parsed, the parsedMnemonic() method
  //   will test true, and the mnemonic is available via
  //   the getMnemonic() method
  //  @param String      The string to parse.
  //  @return String     The parsed string (sans the mnemonic designator).
  //
  public static String parseMnemonic(String inString)
  {
    // "%Open" gives "Open" with 'O', and "Save %As" gives "Save As" with 'A'. "100%%" or a
    // trailing '%' gives the string unchanged with no mnemonic. A "%%" pair is skipped and left as
    // two characters.
    String parsedString = null;
    //
    // Handle simple case.
    //
    s_mnemonic = 0;
    parsedString = inString;
    //
    // Parse for the mnemonic data.
    //
    for (int pos1 = inString.indexOf('%');
         (pos1 != -1) && (pos1 < (inString.length() - 1));
         pos1 = inString.indexOf('%', pos1+1))
    {
      char thisChar = inString.charAt(pos1+1);
      if (thisChar != '%')
      {
        //
        // We found the mnemonic designator.
        // Save the mnemonic, but strip the designator
        //   from the string.
        //
        s_mnemonic = thisChar;
        // Only the first marker is used; any later "%x" stays in the text.
        parsedString = inString.substring(0, pos1) + inString.substring(pos1+1);
        break;
      }
    }
    return parsedString;
  }

  //
  // Test if a mnemonic has been parsed.
  //  @return boolean   True if a mnemonic has been parsed, false otherwise.
  //
  public static boolean parsedMnemonic()
  {
    return (s_mnemonic != 0);
  }

  //
  // Get the last mnemonic parsed.
  //  @return char      The last mnemonic parsed. Only valid if a mnemonic was parsed.
  //
  public static char getMnemonic()
  {
    return s_mnemonic;
  }

  //
  // Convert a string to a capitalized form.
  //
  //  @param String    The original string.
  //  @return String   The string with the first character upper case and the rest lower case.
  //
  public static String firstUpper(String str)
  {
    // An empty string is returned as is. str must not be null.
    if (str.length() == 0)
      return str;
    StringBuffer sb = new StringBuffer(str.length());
    //
    // Set first character upper.
    //
    sb.append(Character.toUpperCase(str.charAt(0)));
    //
    // Set remaining characters to lower case.
    //
    sb.append(str.substring(1).toLowerCase());
    return sb.toString();
  }

  //
  // Convert a job id to a capitalized form.
  //
  //  @param String    The original job id.
  //  @return String   The job id with the first character upper case and the rest lower case.
  //
  public static String firstUpperJobId(String jobid)
  {
    // "123456/QUSER/QPADEV0001" gives "123456/Quser/Qpadev0001". Without a '/' the result is
    // empty, and with only one '/' just the part up to and including it is kept.
    StringBuffer sb = new StringBuffer(jobid.length());
    int pos1 = jobid.indexOf('/');
    if (pos1 >= 0)
    {
      pos1 += 1;
      //
      // No need to parse the job number.
      //
      sb.append(jobid.substring(0, pos1));
      //
      // Covert the next component to upper/lower case.
      //
      int pos2 = pos1;
      pos1 = jobid.indexOf('/', pos2);
      if (pos1 >= 0)
      {
        pos1 += 1;
        // The slash is inside the substring, and firstUpper leaves it unchanged.
        sb.append(firstUpper(jobid.substring(pos2, pos1)));
        //
        // No need to parse the job name.
        //
        sb.append(firstUpper(jobid.substring(pos1)));
      }
    }
    return sb.toString();
  }

  public static void errorMessage(JFrame parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void infoMessage(JFrame parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static int confirm(JFrame parent, String title, String message)
  {
    // Returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION.
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
  }

  public static String getInput(JFrame parent, String title, String prompt, String value)
  {
    // Returns null when the dialog is cancelled.
    return (String)JOptionPane.showInputDialog(parent, prompt, title, JOptionPane.QUESTION_MESSAGE
                                                                    , null, null, value);
  }

  public static void errorMessage(JDialog parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void infoMessage(JDialog parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static int confirm(JDialog parent, String title, String message)
  {
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
  }

  public static String getInput(JDialog parent, String title, String prompt, String value)
  {
    return (String)JOptionPane.showInputDialog(parent, prompt, title, JOptionPane.QUESTION_MESSAGE
                                                                    , null, null, value);
  }
}
