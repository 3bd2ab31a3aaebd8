// Stand-in for the host system, written for this project: a small debug host on loopback that speaks the
// client's wire protocol (port mapper, command service, as-debug debugger and manager links, console).
package standin.host;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in host. Start: StandInHost DATADIR USER PASSWORD [-ended] [-name NAME]; console lines on
 * stdin: "strdbg USER [LIB/PGM]", "enddbg JOB", "log TEXT".
 */
public class StandInHost
{
  static final int PORT_MAPPER = 449;
  static final double VERSION = 5.20001;

  HostData m_data;
  String m_user, m_password, m_name = "localhost";
  private ServerSocket m_mapper, m_command, m_debug;
  private int m_debugPort;
  private final List<Socket> m_sockets = new ArrayList<Socket>();
  private final List<Link> m_managers = new ArrayList<Link>();
  final List<DebugSession> m_sessions = new ArrayList<DebugSession>();
  private final SecureRandom m_random = new SecureRandom();

  /** One connection: its streams; writes of whole packets are serialized. */
  static class Link
  {
    DataInputStream m_in;
    DataOutputStream m_out;
    Set<String> m_users = new HashSet<String>();

    synchronized void send(int type, W payload) throws IOException
    {
      m_out.writeInt(type);
      m_out.writeInt(payload.size());
      payload.writeTo(m_out);
      m_out.flush();
    }
  }

  /** A packet payload under construction. */
  static class W extends DataOutputStream
  {
    W()
    {
      super(new ByteArrayOutputStream());
    }

    W i(int v) throws IOException
    {
      writeInt(v);
      return this;
    }

    W s(String v) throws IOException
    {
      writeInt(v.length() * 2);
      writeChars(v);
      return this;
    }

    W b(byte[] v) throws IOException
    {
      writeInt(v.length);
      write(v);
      return this;
    }

    void writeTo(OutputStream o) throws IOException
    {
      ((ByteArrayOutputStream)out).writeTo(o);
    }
  }

  static String str(DataInputStream in) throws IOException
  {
    return new String(bytes(in), StandardCharsets.UTF_16BE);
  }

  static byte[] bytes(DataInputStream in) throws IOException
  {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    return b;
  }

  public static void main(String[] args) throws IOException
  {
    StandInHost host = start(args[0], args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
    System.out.println("port mapper " + PORT_MAPPER);
    System.out.println("as-debug " + host.getDebugPort() + (host.m_debug == null ? " (ended)" : ""));
    System.out.println("command " + host.getCommandPort());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null)
      host.console(line);
  }

  /**
   * Starts the host in this process. Options: -ended (debug service ended), -name NAME (system name).
   */
  public static StandInHost start(String dataDir, String user, String password, String... options) throws IOException
  {
    StandInHost host = new StandInHost();
    boolean ended = false;
    for (int i = 0; i < options.length; ++i)
    {
      if (options[i].equals("-ended"))
        ended = true;
      else if (options[i].equals("-name"))
        host.m_name = options[++i];
    }
    host.m_user = user;
    host.m_password = password;
    host.m_data = new HostData(new File(dataDir), user);
    InetAddress lo = InetAddress.getLoopbackAddress();
    host.m_mapper = new ServerSocket(PORT_MAPPER, 50, lo);
    host.m_command = new ServerSocket(0, 50, lo);
    host.m_debug = new ServerSocket(0, 50, lo);
    host.m_debugPort = host.m_debug.getLocalPort();
    host.accept(host.m_mapper, 0);
    host.accept(host.m_command, 1);
    if (ended)
    {
      host.m_debug.close();
      host.m_debug = null;
    }
    else
      host.accept(host.m_debug, 2);
    return host;
  }

  public int getDebugPort()
  {
    return m_debugPort;
  }

  public int getCommandPort()
  {
    return m_command.getLocalPort();
  }

  /** Open connections of all services. */
  public int getLinkCount()
  {
    synchronized (m_sockets)
    {
      return m_sockets.size();
    }
  }

  /** Users registered by the open manager links. */
  public Set<String> getRegisteredUsers()
  {
    Set<String> users = new HashSet<String>();
    synchronized (m_managers)
    {
      for (Link l : m_managers)
        synchronized (l)
        {
          users.addAll(l.m_users);
        }
    }
    return users;
  }

  /** Ids NUMBER/USER/NAME of the jobs on the host. */
  public List<String> getJobIds()
  {
    List<String> ids = new ArrayList<String>();
    synchronized (m_data)
    {
      for (HostData.Job j : m_data.m_jobs)
        ids.add(j.id());
    }
    return ids;
  }

  /** Closes every listener and connection. */
  public synchronized void stop()
  {
    close(m_mapper);
    close(m_command);
    close(m_debug);
    synchronized (m_sockets)
    {
      for (Socket s : m_sockets)
        close(s);
    }
  }

  private static void close(java.io.Closeable c)
  {
    try
    {
      if (c != null)
        c.close();
    }
    catch (IOException e)
    {
    }
  }

  /** Starts the debug service if it is ended. */
  synchronized void startDebugService() throws IOException
  {
    if (m_debug == null || m_debug.isClosed())
    {
      m_debug = new ServerSocket();
      m_debug.setReuseAddress(true);
      m_debug.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), m_debugPort));
      accept(m_debug, 2);
    }
  }

  /** Accepts connections of one service (0 port mapper, 1 command, 2 as-debug), each on its own thread. */
  private void accept(final ServerSocket server, final int service)
  {
    new Thread(() -> {
      while (!server.isClosed())
      {
        try
        {
          final Socket s = server.accept();
          Thread t = new Thread(() -> serve(s, service));
          t.setDaemon(true);
          t.start();
        }
        catch (IOException e)
        {
        }
      }
    }).start();
  }

  private void serve(Socket s, int service)
  {
    synchronized (m_sockets)
    {
      m_sockets.add(s);
    }
    Link link = new Link();
    try
    {
      link.m_in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
      link.m_out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
      if (service == 0)
      {
        String name = link.m_in.readUTF();
        link.m_out.writeInt(name.equals("as-debug") ? m_debugPort : name.equals("as-command") ? getCommandPort() : -1);
      }
      else if (service == 1)
        link.m_out.writeInt(command(link.m_in.readUTF(), link.m_in.readUTF(), link.m_in.readUTF()) ? 0 : 1);
      else if (signon(link, true))
      {
        int type = link.m_in.readInt(), size = link.m_in.readInt();
        if (type == 500)
          new DebugSession(this, link).serve();
        else
          manage(link, type, size);
      }
      link.m_out.flush();
    }
    catch (IOException e)
    {
    }
    finally
    {
      synchronized (m_managers)
      {
        m_managers.remove(link);
      }
      synchronized (m_sockets)
      {
        m_sockets.remove(s);
      }
      close(s);
    }
  }

  private boolean command(String user, String password, String command) throws IOException
  {
    String c = command.trim().replaceAll("\\s+", " ").toUpperCase();
    if (!user.equalsIgnoreCase(m_user) || !password.equals(m_password))
      return false;
    if (!c.matches("(QSYS/)?STRTCPSVR SERVER\\(\\*DBG\\)") && !c.equals("CALL PGM(QSYS/QTESSTRSVR)"))
      return false;
    startDebugService();
    return true;
  }

  /**
   * Header exchange and signon; clientFirst for the first exchange of a link, false for the relay.
   * @return true when the user and password digest match (a refused link is closed by the caller).
   */
  boolean signon(Link link, boolean clientFirst) throws IOException
  {
    byte[] seed = new byte[8], clientSeed = null;
    m_random.nextBytes(seed);
    if (clientFirst)
      clientSeed = readHeader(link.m_in);
    W header = new W();
    header.writeDouble(VERSION);
    header.s(m_name).s("127.0.0.1").i(0).b(seed);
    header.writeTo(link.m_out);
    link.m_out.flush();
    if (!clientFirst)
      clientSeed = readHeader(link.m_in);
    String user = str(link.m_in);
    byte[] digest = bytes(link.m_in);
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(m_password.getBytes(StandardCharsets.UTF_8));
      md.update(clientSeed);
      md.update(seed);
      boolean ok = user.equalsIgnoreCase(m_user) && MessageDigest.isEqual(md.digest(), digest);
      link.m_out.writeInt(ok ? 0 : 1);
      link.m_out.flush();
      return ok;
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IOException(e);
    }
  }

  /** Reads a client header; returns the client seed. */
  private static byte[] readHeader(DataInputStream in) throws IOException
  {
    in.readDouble();
    in.readInt();
    str(in);
    str(in);
    return bytes(in);
  }

  /** A manager link: register (1) and deregister (2) users, list jobs (523). */
  private void manage(Link link, int type, int size) throws IOException
  {
    synchronized (m_managers)
    {
      m_managers.add(link);
    }
    while (true)
    {
      if (type == 1 || type == 2)
      {
        for (int n = link.m_in.readInt(); n > 0; --n)
        {
          String user = str(link.m_in).toUpperCase();
          synchronized (link)
          {
            if (type == 1)
              link.m_users.add(user);
            else
              link.m_users.remove(user);
          }
        }
      }
      else if (type == 523)
        sendJobs(link);
      else
        link.m_in.skipNBytes(size);
      type = link.m_in.readInt();
      size = link.m_in.readInt();
    }
  }

  /** Reads a list-jobs request (name, user, number) and answers 1522. */
  void sendJobs(Link link) throws IOException
  {
    List<HostData.Job> jobs = m_data.listJobs(str(link.m_in), str(link.m_in), str(link.m_in));
    W w = new W().i(jobs.size());
    for (HostData.Job j : jobs)
      w.s(j.m_name).s(j.m_user).s(j.m_number);
    link.send(1522, w.i(0));
  }

  /** A console line: "strdbg USER [LIB/PGM]", "enddbg JOB" (the job ends its debug) or "log TEXT". */
  public void console(String line)
  {
    String[] f = line.trim().split("\\s+", 2);
    try
    {
      List<Link> links = new ArrayList<Link>();
      synchronized (m_managers)
      {
        links.addAll(m_managers);
      }
      if (f[0].equalsIgnoreCase("log"))
      {
        for (Link l : links)
          l.send(1000, new W().s(f.length > 1 ? f[1] : ""));
      }
      else if (f[0].equalsIgnoreCase("strdbg") && f.length > 1)
      {
        String[] a = f[1].split("\\s+");
        String user = a[0].toUpperCase();
        HostData.Pgm pgm = null;
        if (a.length > 1 && (pgm = m_data.findPgm(a[1].replaceAll("/.*", ""), a[1].replaceAll(".*/", ""), -1)) == null)
        {
          System.out.println("strdbg: program " + a[1] + " not found");
          return;
        }
        links.removeIf(l -> !l.m_users.contains(user));
        if (links.isEmpty())
        {
          System.out.println("strdbg: user " + user + " is not registered");
          return;
        }
        HostData.Job job = m_data.newJob(user, pgm, true);
        for (Link l : links)
          l.send(1001, new W().s(user).s(job.id()));
        System.out.println("strdbg: job " + job.id());
      }
      else if (f[0].equalsIgnoreCase("enddbg") && f.length > 1)
      {
        List<DebugSession> sessions;
        synchronized (m_sessions)
        {
          sessions = new ArrayList<DebugSession>(m_sessions);
        }
        boolean ended = false;
        for (DebugSession d : sessions)
          ended |= d.endDebug(f[1]);
        System.out.println("enddbg: " + (ended ? "ended " : "no debug of ") + f[1]);
      }
      else
        System.out.println("unknown command: " + line);
    }
    catch (IOException e)
    {
      System.out.println(e);
    }
  }
}
