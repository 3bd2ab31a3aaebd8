// Stand-in for the host's client class of the same name, written for this project: it only holds
// the system, user and password that CommandCall and MessageFile use to reach the stand-in host in stubs/.
package com.ibm.as400.access;

/**
 * A host system signed on to by one user.
 */
public class AS400
{
  private String m_system;
  private String m_user;
  private String m_password;

  public AS400(String system, String user, String password)
  {
    m_system = system;
    m_user = user;
    m_password = password;
  }

  public String getSystemName()
  {
    return m_system;
  }

  public String getUserId()
  {
    return m_user;
  }

  public String getPassword()
  {
    return m_password;
  }
}
