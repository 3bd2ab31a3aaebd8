package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.dialog.SignonDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/*
 * Description: Holds the users' passwords in memory, per system and user, and signs links on
 *   to the host with them. A password not to be remembered is held only until a link signs on
 *   with it; from then on that link alone keeps it, for its own later sign-ons (the relay). The host gets the user and the SHA-256 digest of the password
 *   (UTF-8) followed by the client and server seeds, and answers 0 when it accepts.
 */
public class PasswordSecurity
{
  //
  // Static members.
  //
  private static PasswordSecurity s_instance = null;

  //
  // Members
  //
  private HashMap m_passwords = new HashMap();          // "SYSTEM\nUSER" -> password
  private HashSet m_notRemembered = new HashSet();      // keys of passwords not to be remembered
  private WeakHashMap m_signonNames = new WeakHashMap(); // CommLink -> {system, user[, password]}

  /**
   * Synchronized so threads racing for the first instance share one.
   */
  public static synchronized PasswordSecurity instance()
  {
    if (s_instance == null) s_instance = new PasswordSecurity();
    return s_instance;
  }

  private PasswordSecurity()
  {
  }

  /**
   * Holds password for system and user; when not remembered, only until a link signs on with it.
   */
  public synchronized void setPassword(String system, String user, String password, boolean remember)
  {
    // Replaces any password held earlier for the same system and user.
    m_passwords.put(key(system, user), password);
    if (remember)
      m_notRemembered.remove(key(system, user));
    else
      m_notRemembered.add(key(system, user));
  }

  /**
   * The password held for system and user, or null when none is held.
   */
  public synchronized String getPassword(String system, String user)
  {
    return (String)m_passwords.get(key(system, user));
  }

  private synchronized void forgetPassword(String system, String user)
  {
    m_passwords.remove(key(system, user));
    m_notRemembered.remove(key(system, user));
  }

  private static String key(String system, String user)
  {
    // Case is folded, so "sys","bob" and "SYS","BOB" share one entry; the newline keeps "AB","C"
    // apart from "A","BC".
    return system.toUpperCase() + "\n" + user.toUpperCase();
  }

  /**
   * Makes sure a password is held for the link's system and user, asking for it with the sign-on
   * dialog when none is. The dialog is shown on the Swing thread; other threads wait for it.
   * A user changed in the dialog becomes the link's user.
   */
  public int prepareSignon(JFrame frame, CommLink c)
  {
    String system = c.getSystem();
    String user = c.getUser();

    synchronized (this)
    {
      // A link holding a relayed password for this same system and user needs no prompt.
      String[] held = (String[])m_signonNames.get(c);
      if (held != null && held.length > 2 && key(held[0], held[1]).equals(key(system, user)))
        return CommLink.SIGNON_VALID;
    }

    // The prompt runs with the lock released, so a Swing thread calling setPassword meanwhile is
    // not blocked by this thread.
    if (getPassword(system, user) == null)
    {
      SignonPrompt prompt = new SignonPrompt(frame, system, user);
      try
      {
        if (SwingUtilities.isEventDispatchThread())
          prompt.run();
        else
          SwingUtilities.invokeAndWait(prompt);
      }
      catch (Exception e)
      {
        // An interrupted wait and an exception from the dialog both report a communication error.
        return CommLink.SIGNON_COMM_ERROR;
      }
      if (prompt.m_canceled)
        return CommLink.SIGNON_CANCELED;

      system = prompt.m_system;
      user = prompt.m_user;
      // Written back so that signon sends the same user it looks the password up by.
      if (!user.equals(c.getUser()))
        c.setUser(user);
    }

    synchronized (this)
    {
      // Only two names are stored, so a relayed password held for another system or user is
      // dropped and signon reads the shared one.
      m_signonNames.put(c, new String[] { system, user });
    }
    return CommLink.SIGNON_VALID;
  }

  /**
   * Sends the user and the password digest, then reads the host's answer. A refused password is
   * forgotten, shown over frame (unless null) and thrown as an IOException.
   */
  public void signon(JFrame frame, CommLink c)
    throws IOException
  {
    String[] names;
    synchronized (this)
    {
      names = (String[])m_signonNames.get(c);
    }
    if (names == null)
      names = new String[] { c.getSystem(), c.getUser() };

    // A password relayed to this link comes before the shared one.
    String password = (names.length > 2) ? names[2] : getPassword(names[0], names[1]);
    if (password == null)
      throw new IOException("No password for " + names[1] + " on " + names[0]);

    byte[] digest;
    try
    {
      // The host must hash in the same order: password bytes, client seed, then server seed.
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(password.getBytes(StandardCharsets.UTF_8));
      md.update(c.getClientSeed());
      md.update(c.getServerSeed());
      digest = md.digest();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IOException(e.toString());
    }

    c.writeString(c.getUser());
    c.writeBytes(digest);
    c.flush();

    // Any non-zero answer is a refusal.
    if (c.readInt() != 0)
    {
      // The password is dropped, shared or relayed, so the next prepareSignon asks for it again.
      forgetPassword(names[0], names[1]);
      synchronized (this)
      {
        m_signonNames.remove(c);
      }
      PortMap.showError(frame, "DBG_PASSWORD_ERROR", null);
      throw new IOException("Password refused for " + names[1] + " on " + names[0]);
    }
    synchronized (this)
    {
      // A password not to be remembered now serves this link only.
      if (m_notRemembered.contains(key(names[0], names[1])))
      {
        // The shared copy goes, so other links for this system and user are prompted again.
        forgetPassword(names[0], names[1]);
        // The same password stays with this link as the third name, for its later sign-ons.
        m_signonNames.put(c, new String[] { names[0], names[1], password });
      }
    }
  }

  /**
   * Shows the sign-on dialog for a system and user and keeps its result.
   */
  private static class SignonPrompt implements Runnable
  {
    private final JFrame m_frame;
    private String m_system;
    private String m_user;
    private boolean m_canceled = true;

    private SignonPrompt(JFrame frame, String system, String user)
    {
      m_frame = frame;
      m_system = system;
      m_user = user;
    }

    public void run()
    {
      SignonDialog dialog = new SignonDialog(m_frame, MRI.get("DBG_SIGNON_DIALOG_TITLE"), "",
                                             m_system, m_user, "");
      dialog.display();
      // Results are read after display, which has already called cleanUp; cleanUp must leave them
      // readable.
      m_canceled = dialog.wasCanceled();
      m_system = dialog.getSystem();
      m_user = dialog.getUser();
    }
  }
}
