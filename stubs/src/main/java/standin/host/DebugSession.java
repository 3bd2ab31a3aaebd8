// Stand-in for the host system, written for this project: one debugger link of the stand-in host and the
// job it debugs (programs, breakpoints, position, variables, monitors, watches, threads) with its execution.
package standin.host;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.HostData.Mod;
import standin.host.HostData.Pgm;
import standin.host.HostData.Var;
import standin.host.StandInHost.W;

/**
 * Serves the requests of one debugger link after request 500.
 */
class DebugSession
{
  /**
   * This debug session differs from the real host in how the program under debug runs. A real host
   * executes the compiled program. Here, execution is imitated by walking the module's source
   * lines on a background thread, about one line every 150 ms. Variables change only through the
   * simple assignments that this walk recognises.
   */
  private static final int STEP = 0, OUT = 1, RESUME = 2, CURSOR = 3, INTO = 4;
  private static final String[] THREADS = { "0000000000000001", "0000000000000002" };
  private static final Pattern ASSIGN = Pattern.compile("([A-Za-z_][\\w.\\[\\]]*)\\s*=\\s*(.+?)\\s*;");

  private StandInHost m_host;
  private HostData m_data;
  private StandInHost.Link m_link;
  private DataInputStream m_in;
  private String m_user;
  private HostData.Job m_job;
  private List<Pgm> m_pgms = new ArrayList<Pgm>();
  private Map<Mod, Map<String, Var>> m_vars = new HashMap<Mod, Map<String, Var>>();
  private Map<Var, String> m_bounds = new HashMap<Var, String>();
  private List<Bp> m_bps = new ArrayList<Bp>();
  private List<Object[]> m_watches = new ArrayList<Object[]>();
  /** The frames below the current one, outermost first: { Mod, line of the call }. */
  private List<Object[]> m_callers = new ArrayList<Object[]>();
  private Mod m_mod;
  private int m_line, m_view, m_gen, m_watchNum, m_thread;
  private int[] m_threadState = { 1, 1 };
  private boolean m_running, m_pause, m_submitted;

  /** A line breakpoint. */
  private static class Bp
  {
    String m_view, m_cond, m_thread;
    int m_line, m_group, m_state;
  }

  /** A variable descriptor as the client sent it (children are read and dropped). */
  private static class D
  {
    String m_view, m_name, m_eval, m_value, m_bounds;
    int m_line, m_type;
  }

  DebugSession(StandInHost host, StandInHost.Link link)
  {
    m_host = host;
    m_data = host.m_data;
    m_link = link;
    m_in = link.m_in;
  }

  private String str() throws IOException
  {
    return StandInHost.str(m_in);
  }

  private int num() throws IOException
  {
    return m_in.readInt();
  }

  private void send(int type, W w) throws IOException
  {
    m_link.send(type, w);
  }

  /** Appends the msg-flag and, for an id, an escape message whose replacement data are the values. */
  private static W msg(W w, String id, Object... values) throws IOException
  {
    if (id == null)
      return w.i(0);
    StringBuffer data = new StringBuffer();
    for (int i = 0; i < values.length; ++i)
      data.append(i > 0 ? "\0" : "").append(values[i]);
    return w.i(1).s(id).b(data.toString().getBytes(StandardCharsets.UTF_8)).s("QCPFMSG").s("QSYS").i(3).i(40).i(1208);
  }

  /** Reads the rest of request 500, relays, then serves requests until the link closes. */
  void serve() throws IOException
  {
    String path = str().trim(), parms = str(), jobId = str();
    m_user = str();
    str();
    str();
    str();
    if (!m_host.signon(m_link, false))
      return;
    synchronized (m_host.m_sessions)
    {
      m_host.m_sessions.add(this);
    }
    try
    {
      synchronized (this)
      {
        if (jobId.length() > 0)
          startPath(path, parms.replace("''", "'"), jobId);
      }
      while (true)
      {
        int type = num(), size = num();
        synchronized (this)
        {
          request(type, size);
        }
      }
    }
    finally
    {
      synchronized (m_host.m_sessions)
      {
        m_host.m_sessions.remove(this);
      }
      m_gen++;
      if (m_job != null && m_submitted)
        m_data.endJob(m_job);
    }
  }

  /** Program from a path /QSYS.LIB/[LIB.LIB/]NAME.PGM|.SRVPGM or pkg.Class ("" = none). */
  private void startPath(String path, String parms, String jobId) throws IOException
  {
    String u = path.toUpperCase(), lib = "", name = path;
    int type = -1;
    if (u.startsWith("/QSYS.LIB/"))
    {
      String[] p = u.substring(10).split("/");
      lib = (p.length > 1) ? p[0].replaceAll("\\.LIB$", "") : "QSYS";
      name = p[p.length - 1].replaceAll("\\..*", "");
      type = u.endsWith(".SRVPGM") ? 1 : 0;
    }
    else if (path.length() > 0)
    {
      lib = path.substring(0, Math.max(0, path.lastIndexOf('.')));
      name = path.substring(path.lastIndexOf('.') + 1);
      type = 2;
    }
    start(lib, name, type, parms, jobId);
  }

  /** Starts debugging a job: 1500, then 1502 and 1506 at the entry line (1512 if there is no program). */
  private void start(String lib, String name, int type, String parms, String jobId) throws IOException
  {
    Pgm pgm = (type < 0) ? null : m_data.findPgm(lib, name, type);
    HostData.Job job = null;
    String err = null, arg1 = name, arg2 = lib;
    if (type >= 0 && pgm == null)
      err = "CPF9801";
    else if (jobId.length() == 0 || jobId.equalsIgnoreCase("*SUBMIT"))
      job = m_data.newJob(m_user, pgm, false);
    else if ((job = m_data.findJob(jobId)) == null)
    {
      err = "CPF1321";
      arg1 = jobId;
    }
    if (pgm == null && job != null)
      pgm = job.m_pgm;
    W w = new W();
    if (pgm != null)
      w.s(pgm.m_lib).s(pgm.m_name).i(pgm.m_type);
    else
      w.s(lib).s(name).i(type);
    w.s(parms).s(job != null ? job.id() : jobId).i(job != null && job.m_fromHost ? 0 : 1).i(1);
    send(1500, msg(w, err, arg1, arg2));
    if (err != null)
      return;
    m_job = job;
    m_submitted = (jobId.length() == 0 || jobId.equalsIgnoreCase("*SUBMIT"));
    m_pgms.clear();
    m_vars.clear();
    m_line = 0;
    if (pgm == null)
    {
      send(1512, new W());
      return;
    }
    m_pgms.add(pgm);
    send(1502, pgms(new W().i(0), m_pgms).i(0));
    enter();
    context(0, 0);
  }

  private W pgms(W w, List<Pgm> list) throws IOException
  {
    w.i(list.size());
    for (Pgm p : list)
    {
      w.s(p.m_lib).s(p.m_name).i(p.m_type).i(p.m_mods.size());
      for (Mod m : p.m_mods)
      {
        w.s(m.m_name).i(2);
        for (int v = 0; v < 2; ++v)
          w.s(m.viewId(v)).i(v + 1).i(m.m_lines.size()).i(p.m_type == 0 && m == p.m_mods.get(0) ? 1 : 0).s("").i(0);
      }
    }
    return w;
  }

  /** Position at the entry line of the first program's entry module, in its only frame, with fresh variables. */
  private void enter()
  {
    m_mod = m_pgms.get(0).m_mods.get(0);
    m_line = m_mod.m_entry;
    m_view = 0;
    m_vars.clear();
    m_callers.clear();
  }

  private String ctxView()
  {
    return m_mod.viewId(m_view);
  }

  private void context(int mask, int watch) throws IOException
  {
    send(1506, new W().s(ctxView()).i(m_line).i(mask).i(watch).i(0));
  }

  private void request(int type, int size) throws IOException
  {
    int[] index = new int[1];
    switch (type)
    {
      case 501:
      {
        String lib = str(), name = str();
        int pgmType = num();
        String parms = str(), jobId = str();
        str();
        str();
        str();
        start(lib, name, pgmType, parms, jobId);
        break;
      }
      case 502:
        m_gen++;
        m_running = false;
        m_line = 0;
        if (m_job != null && m_submitted)
          m_data.endJob(m_job);
        m_job = null;
        m_pgms.clear();
        m_bps.clear();
        m_watches.clear();
        send(1501, new W().i(1));
        break;
      case 503:
      case 504:
      {
        List<Pgm> done = new ArrayList<Pgm>();
        String[] missing = null;
        String err = null;
        for (int n = num(); n > 0; --n)
        {
          String[] d = readPgm();
          Pgm p = m_data.findPgm(d[0], d[1], Integer.parseInt(d[2]));
          if (p == null || (type == 504 && !m_pgms.remove(p)))
          {
            missing = d;
            err = (type == 503) ? "CPF9801" : "CPF7E23";
          }
          else
          {
            done.add(p);
            if (type == 503 && !m_pgms.contains(p))
              m_pgms.add(p);
            if (type == 504)
              m_bps.removeIf(b -> b.m_view.toUpperCase().startsWith(p.m_lib + " " + p.m_name + " " + p.m_type + " "));
          }
        }
        if (type == 504 && done.size() > 0)
          err = null;
        W w = pgms((type == 503) ? new W().i(1) : new W(), done);
        send(type + 999, (err == null) ? w.i(0) : msg(w, err, missing[1], missing[0]));
        break;
      }
      case 505:
      {
        String view = str();
        int start = num(), end = num(), unicode = num();
        Mod m = m_data.findView(view, index);
        StringBuffer text = new StringBuffer();
        int total = (m == null) ? 0 : m.m_lines.size();
        start = Math.min(Math.max(1, start), total);
        end = (end <= 0 || end > total) ? total : Math.max(end, start);
        for (int i = start; m != null && i <= end; ++i)
          text.append(i > start ? "\n" : "").append(m.line(index[0], i));
        W w = new W().s(view).i(unicode);
        if (unicode == 1)
          w.s(text.toString());
        else
          w.b(text.toString().getBytes(Charset.defaultCharset()));
        send(1504, msg(w.i(start).i(end).i(total), m == null ? "CPF7E20" : null, view));
        break;
      }
      case 506:
      {
        int action = num();
        List<Bp> list = new ArrayList<Bp>();
        String err = null;
        Object arg = null;
        for (int n = num(); n > 0; --n)
        {
          Bp b = readBp();
          Mod m = m_data.findView(b.m_view, index);
          list.add(b);
          if (action == 2)
            m_bps.remove(findBp(b.m_view, b.m_line));
          else if (m == null || b.m_line < 1 || b.m_line > m.m_lines.size())
          {
            b.m_state = 3;
            err = "CPF7E21";
            arg = b.m_line;
          }
          else if (b.m_cond.length() > 0 && condVar(m, b.m_cond) == null)
          {
            b.m_state = 3;
            err = "CPF7E25";
            arg = b.m_cond;
          }
          else
          {
            b.m_state = (action == 4) ? 2 : 1;
            m_bps.remove(findBp(b.m_view, b.m_line));
            m_bps.add(b);
          }
        }
        sendBps(action, list, err, arg);
        break;
      }
      case 507:
      {
        int action = num();
        go(action == 4 ? OUT : action == 3 ? INTO : STEP, null, 0, action == 2);
        break;
      }
      case 508:
      {
        Mod m = mod(str());
        num();
        int line = num();
        go(CURSOR, m, line, num() == 1);
        break;
      }
      case 509:
        go(RESUME, null, 0, false);
        break;
      case 510:
        command(str(), num(), str().trim());
        break;
      case 511:
      {
        String view = str();
        int line = num(), mask = num();
        Mod m = mod(view);
        List<Var> top = new ArrayList<Var>();
        if (m != null)
          for (Var v : vars(m).values())
            if (v.m_parent == null)
              top.add(v);
        W w = new W().s(view).i(line).i(mask).i(m == null ? 0 : m.m_id).i(top.size());
        for (Var v : top)
          var(w, view, line, v.m_name, v.m_name, v, mask, "", false);
        send(1508, w);
        break;
      }
      case 512:
      {
        List<Object[]> frames = new ArrayList<Object[]>();
        if (m_line > 0)
        {
          frames.addAll(m_callers);
          frames.add(new Object[] { m_mod, m_line });
        }
        W w = new W().i(frames.size() + 1);
        for (int i = frames.size() - 1; i >= 0; --i)
        {
          Mod m = (Mod)frames.get(i)[0];
          int line = (Integer)frames.get(i)[1];
          w.s(m.viewId(m_view)).s(m.m_pgm.m_lib).s(m.m_pgm.m_name).i(m.m_pgm.m_type).s(m.m_name).s(m.m_proc).i(line).i(line);
        }
        send(1509, w.s("").s("QSYS").s("QCMD").i(0).s("").s("QCMD").i(0).i(0));
        break;
      }
      case 513:
        num();
        send(1510, thread(thread(new W().i(2), 0), 1));
        break;
      case 514:
      {
        int action = num(), mask = num(), n = num();
        W w = new W().i(action).i(mask).i(n);
        String err = null, arg = null;
        for (; n > 0; --n)
        {
          String name = str(), view = str();
          int line = num();
          Var v = find(mod(view), name);
          if (v != null)
            var(w, view, line, name, name, v, mask, "", false);
          else
          {
            w.s(view).i(line).s(name).s(name).i(-1).s("").s("").i(0);
            String[] e = missing(mod(view), name);
            err = (action == 0) ? e[0] : null;
            arg = e[1];
          }
        }
        send(1511, msg(w, err, arg));
        break;
      }
      case 515:
      {
        int panel = num(), mask = num();
        D d = readVar();
        String value = str();
        Var v = find(mod(d.m_view), d.m_eval);
        boolean ok = (v != null && assign(v, value));
        W w = var(new W().i(panel).i(mask), d, ok ? v : null, mask, false);
        send(1513, msg(w, ok ? null : (v == null) ? "CPF7E12" : "CPF7E15", (v == null) ? d.m_eval : value.trim(), d.m_eval));
        break;
      }
      case 516:
      {
        int panel = num(), mask = num(), n = num();
        W w = new W().i(panel).i(mask).i(n);
        String err = null, arg = null;
        for (; n > 0; --n)
        {
          D d = readVar();
          Var v = find(mod(d.m_view), d.m_eval);
          if (v == null || (v.m_type == 10 && v.m_target == null))
          {
            err = (v == null) ? "CPF7E12" : "CPF7E10";
            arg = d.m_eval;
          }
          else if (v.m_type == 14 && !inBounds(v, d.m_bounds))
          {
            err = "CPF7E26";
            arg = d.m_bounds;
          }
          else if (v.m_type == 14)
            m_bounds.put(v, d.m_bounds);
          var(w, d, v, mask, true);
        }
        send(1514, msg(w, err, arg));
        break;
      }
      case 517:
      {
        int action = num();
        String id = str();
        int state = num(), initial = num(), current = num(), stopped = num();
        String view = str(), lib = str(), name = str();
        int pgmType = num();
        String module = str();
        int line = num(), stmt = num();
        int t = id.equals(THREADS[0]) ? 0 : id.equals(THREADS[1]) ? 1 : -1;
        W w = new W().i(action);
        if (t < 0)
        {
          w.s(id).i(state).i(initial).i(current).i(stopped).s(view).s(lib).s(name).i(pgmType).s(module).i(line).i(stmt);
          send(1515, msg(w, "CPF7E22", id));
          break;
        }
        if (action == 2)
          m_thread = t;
        else
          m_threadState[t] = action;
        send(1515, thread(w, t).i(0));
        break;
      }
      case 518:
        if (m_running)
          m_pause = true;
        else if (m_line > 0)
          context(0x40, 0);
        break;
      case 519:
      {
        int action = num();
        D d = readVar();
        int watchNum = num();
        Mod m = mod(d.m_view);
        if (m == null)
          m = m_mod;
        Var v = find(m, d.m_eval);
        if (action == 1 && v != null)
          m_watches.add(new Object[] { watchNum = ++m_watchNum, m, d.m_eval, render(v) });
        else if (action == 0)
        {
          final int num = watchNum;
          m_watches.removeIf(o -> o[0].equals(num));
        }
        W w = var(new W().i(action), d, v, 0, false).i(watchNum);
        w.s(String.format("SPP:%016X", 0x8000000000001000L + (d.m_eval.toUpperCase().hashCode() & 0xFFF0))).i(v == null ? 0 : isInt(v.m_type) ? 4 : v.m_value.length());
        send(1517, msg(w, v == null ? "CPF7E12" : null, d.m_eval));
        break;
      }
      case 520:
        if (m_line > 0 || m_running)
          complete();
        break;
      case 521:
      {
        int mask = num();
        String view = str();
        int line = num();
        String expr = str().trim();
        Var v = find(mod(view), expr);
        W w = new W().i(mask);
        if (v != null)
          var(w, view, line, expr, expr, v, mask, "", true);
        else
          w.s(view).i(line).s(expr).s(expr).i(-1).s("").s("").i(0);
        String[] e = missing(mod(view), expr);
        send(1518, msg(w, v == null ? e[0] : null, e[1]));
        break;
      }
      case 522:
      {
        String view = str();
        List<Bp> before = new ArrayList<Bp>(), after = new ArrayList<Bp>();
        for (int n = num(); n > 0; --n)
        {
          Bp b = readBp(), host = findBp(b.m_view, b.m_line), c = copy(b);
          if (host != null)
            host.m_view = view;
          c.m_view = view;
          c.m_state = (host != null) ? host.m_state : (b.m_state == 2) ? 2 : 1;
          before.add(b);
          after.add(c);
        }
        sendBps(5, before, null, null);
        sendBps(6, after, null, null);
        break;
      }
      case 523:
        m_host.sendJobs(m_link);
        break;
      case 524:
      {
        str();
        num();
        Mod m = m_data.findView(str(), index);
        if (m != null && m == m_mod)
          m_view = index[0];
        if (m_line > 0 && !m_running)
          context(0, 0);
        break;
      }
      case 525:
        if (m_line > 0 && !m_running)
          context(0, 0);
        break;
      case 526:
      {
        String view = str(), text = str();
        int start = num(), dir = num() < 0 ? -1 : 1, wrap = num(), found = 0;
        Mod m = m_data.findView(view, index);
        int total = (m == null) ? 0 : m.m_lines.size();
        for (int k = 0, i = start; k < total; ++k, i += dir)
        {
          if (i < 1 || i > total)
          {
            if (wrap != 1)
              break;
            i = (i < 1) ? total : 1;
          }
          if (m.line(index[0], i).toUpperCase().contains(text.toUpperCase()))
          {
            found = i;
            break;
          }
        }
        send(1523, new W().s(view).s(text).i(start).i(dir).i(wrap).i(found));
        break;
      }
      default:
        m_in.skipNBytes(size);
    }
  }

  /** Reads a PgmDescriptor with its modules and views; returns { lib, name, type }. */
  private String[] readPgm() throws IOException
  {
    String[] d = { str(), str(), String.valueOf(num()) };
    for (int m = num(); m > 0; --m)
    {
      str();
      for (int v = num(); v > 0; --v)
      {
        str();
        num();
        num();
        num();
        str();
        num();
      }
    }
    return d;
  }

  private Bp readBp() throws IOException
  {
    Bp b = new Bp();
    b.m_view = str();
    b.m_line = num();
    b.m_group = num();
    b.m_state = num();
    b.m_cond = str().trim();
    b.m_thread = str();
    return b;
  }

  private static Bp copy(Bp b)
  {
    Bp c = new Bp();
    c.m_view = b.m_view;
    c.m_line = b.m_line;
    c.m_group = b.m_group;
    c.m_state = b.m_state;
    c.m_cond = b.m_cond;
    c.m_thread = b.m_thread;
    return c;
  }

  private Bp findBp(String view, int line)
  {
    for (Bp b : m_bps)
      if (b.m_view.equalsIgnoreCase(view) && b.m_line == line)
        return b;
    return null;
  }

  private void sendBps(int action, List<Bp> list, String err, Object arg) throws IOException
  {
    W w = new W().i(action).i(list.size());
    for (Bp b : list)
      w.s(b.m_view).i(b.m_line).i(b.m_group).i(b.m_state).s(b.m_cond).s(b.m_thread);
    send(1505, msg(w, err, arg));
  }

  private D readVar() throws IOException
  {
    D d = new D();
    d.m_view = str();
    d.m_line = num();
    d.m_name = str();
    d.m_eval = str();
    d.m_type = num();
    d.m_value = str();
    d.m_bounds = str();
    for (int n = num(); n > 0; --n)
      readVar();
    return d;
  }

  private W thread(W w, int t) throws IOException
  {
    boolean here = (t == 0 && m_line > 0);
    Pgm p = here ? m_mod.m_pgm : null;
    return w.s(THREADS[t]).i(m_threadState[t]).i(t == 0 ? 1 : 0).i(m_thread == t ? 1 : 0).i(m_line > 0 && !m_running ? 1 : 0)
      .s(here ? ctxView() : "").s(here ? p.m_lib : "QSYS").s(here ? p.m_name : "QCMD").i(here ? p.m_type : 0)
      .s(here ? m_mod.m_name : "").i(here ? m_line : 0).i(here ? m_line : 0);
  }

  private Mod mod(String view)
  {
    return m_data.findView(view, new int[1]);
  }

  private Map<String, Var> vars(Mod m)
  {
    Map<String, Var> vars = m_vars.get(m);
    if (vars == null)
      m_vars.put(m, vars = HostData.copyVars(m));
    return vars;
  }

  /** A variable by name (NAME, NAME.F, NAME[i], *POINTER) in a module, default the current one. */
  private Var find(Mod m, String expr)
  {
    if (m == null && (m = m_mod) == null)
      return null;
    String e = expr.trim().toUpperCase();
    if (!e.startsWith("*"))
      return vars(m).get(e);
    Var p = vars(m).get(e.substring(1).trim());
    return (p == null || p.m_target == null) ? null : vars(m).get(p.m_target.toUpperCase());
  }

  /** Message id and data for an expression find does not know: CPF7E10 when it dereferences a null pointer. */
  private String[] missing(Mod m, String expr)
  {
    String e = expr.trim();
    Var p = e.startsWith("*") ? find(m, e.substring(1)) : null;
    return (p != null && p.m_type == 10 && p.m_target == null) ? new String[] { "CPF7E10", p.m_name } : new String[] { "CPF7E12", e };
  }

  private static boolean isInt(int type)
  {
    return (type >= 4 && type <= 7) || (type >= 22 && type <= 24) || type == 34 || type == 36 || type == 37;
  }

  private static String value(Var v, int mask)
  {
    if ((mask & 1) != 0 && isInt(v.m_type) && v.m_value.matches("-?\\d+"))
      return String.format("%08X", (int)Long.parseLong(v.m_value));
    if ((mask & 1) != 0 && (v.m_type == 16 || (v.m_type >= 31 && v.m_type <= 33)))
    {
      StringBuffer hex = new StringBuffer();
      for (byte b : v.m_value.replaceAll("^\"|\"$", "").getBytes(Charset.forName((mask & 4) != 0 ? "US-ASCII" : (mask & 8) != 0 ? "UTF-16BE" : "IBM037")))
        hex.append(String.format("%02X", b));
      return hex.toString();
    }
    return v.m_value;
  }

  /** Whether bounds LO..HI lie within an array's elements. */
  private static boolean inBounds(Var v, String bounds)
  {
    Matcher b = Pattern.compile("(\\d+)\\.\\.(\\d+)").matcher(bounds);
    return b.matches() && Integer.parseInt(b.group(1)) <= Integer.parseInt(b.group(2)) && Integer.parseInt(b.group(2)) < v.m_kids.size();
  }

  private static boolean assign(Var v, String value)
  {
    value = value.trim();
    if ((v.m_type >= 10 && v.m_type <= 14) || (isInt(v.m_type) && !value.matches("-?\\d+")))
      return false;
    v.m_value = value;
    return true;
  }

  private static String render(Var v)
  {
    StringBuffer r = new StringBuffer(v.m_value);
    for (Var k : v.m_kids)
      r.append('|').append(render(k));
    return r.toString();
  }

  /** Writes a VariableDescriptor; a pointer gets its target as child when deref is set. */
  private W var(W w, String view, int line, String name, String eval, Var v, int mask, String bounds, boolean deref) throws IOException
  {
    w.s(view).i(line).s(name).s(eval).i(v.m_type).s(value(v, mask)).s(v.m_type == 14 ? m_bounds.getOrDefault(v, "0.." + (v.m_kids.size() - 1)) : bounds);
    if (v.m_type == 10)
    {
      Var t = (deref && v.m_target != null) ? find(mod(view), v.m_target) : null;
      w.i(t == null ? 0 : 1);
      return (t == null) ? w : var(w, view, line, "*" + eval, "*" + eval, t, mask, "", false);
    }
    w.i(v.m_kids.size());
    for (Var k : v.m_kids)
      var(w, view, line, k.m_name, k.m_name, k, mask, "", deref);
    return w;
  }

  /** Writes the variable found for a client descriptor, or echoes the descriptor when there is none. */
  private W var(W w, D d, Var v, int mask, boolean deref) throws IOException
  {
    if (v != null)
      return var(w, d.m_view, d.m_line, d.m_name, d.m_eval, v, mask, d.m_bounds, deref);
    return w.s(d.m_view).i(d.m_line).s(d.m_name).s(d.m_eval).i(d.m_type).s(d.m_value).s(d.m_bounds).i(0);
  }

  /** The variable of a condition NAME = VALUE or NAME == VALUE, or null when it is not one. */
  private Var condVar(Mod m, String cond)
  {
    int eq = cond.indexOf('=');
    return (eq <= 0) ? null : find(m, cond.substring(0, eq));
  }

  private boolean holds(Mod m, String cond)
  {
    Var v = condVar(m, cond);
    if (v == null)
      return false;
    String a = v.m_value.replace("\"", "").replace("'", "").trim();
    String b = cond.substring(cond.indexOf('=') + 1).replaceFirst("^=", "").replace("\"", "").replace("'", "").trim();
    return a.equalsIgnoreCase(b);
  }

  private boolean breakAt(int line)
  {
    for (Bp b : m_bps)
      if (b.m_state == 1 && b.m_line == line && (b.m_view.equalsIgnoreCase(m_mod.viewId(0)) || b.m_view.equalsIgnoreCase(m_mod.viewId(1)))
        && (b.m_thread.length() == 0 || b.m_thread.equals(THREADS[m_thread]) || b.m_thread.equalsIgnoreCase("*CURRENT")) && (b.m_cond.length() == 0 || holds(m_mod, b.m_cond)))
        return true;
    return false;
  }

  /** Console: EVAL name, EVAL name = value, BREAK line; anything else is not valid. */
  private void command(String view, int line, String cmd) throws IOException
  {
    // Only EVAL of a stored name, an EVAL assignment of a literal, and a plain BREAK line are
    // understood here. The host's ILE source debugger also accepts commands such as STEP, CLEAR
    // and WATCH, and a conditional BREAK line WHEN expression; this session answers all of these
    // with CPF7E01.
    String u = cmd.toUpperCase();
    W w = new W();
    if (u.startsWith("EVAL "))
    {
      String expr = cmd.substring(5).trim();
      int eq = expr.indexOf('=');
      Var v = find(mod(view), eq > 0 ? expr.substring(0, eq) : expr);
      String[] e = missing(mod(view), eq > 0 ? expr.substring(0, eq) : expr);
      if (v == null)
        msg(w.s(cmd), e[0], e[1]);
      else if (eq > 0 && !assign(v, expr.substring(eq + 1)))
        msg(w.s(cmd), "CPF7E15", expr.substring(eq + 1).trim(), v.m_name);
      else
        w.s(evalText(v)).i(0);
    }
    else if (u.matches("BREAK\\s+\\d+"))
    {
      Bp b = new Bp();
      b.m_view = view;
      b.m_line = Integer.parseInt(u.substring(5).trim());
      Mod m = mod(view);
      if (m == null || b.m_line < 1 || b.m_line > m.m_lines.size())
        msg(w.s(cmd), "CPF7E21", b.m_line);
      else
      {
        b.m_group = -1;
        b.m_state = 1;
        b.m_cond = b.m_thread = "";
        m_bps.remove(findBp(view, b.m_line));
        m_bps.add(b);
        List<Bp> list = new ArrayList<Bp>();
        list.add(b);
        sendBps(1, list, null, null);
        w.s("Breakpoint added to line " + b.m_line + ".").i(0);
      }
    }
    else
      msg(w.s(cmd), "CPF7E01", cmd);
    send(1507, w);
  }

  private static String evalText(Var v)
  {
    if (v.m_kids.isEmpty())
      return v.m_name + " = " + v.m_value;
    StringBuffer text = new StringBuffer();
    for (Var k : v.m_kids)
      text.append(text.length() > 0 ? "\n" : "").append(evalText(k));
    return text.toString();
  }

  /**
   * Starts execution on its own thread; with no position the first program starts at its entry line.
   * Run to Cursor stops at line target of module tmod.
   */
  private void go(final int kind, final Mod tmod, final int target, final boolean skip) throws IOException
  {
    if (m_running)
      return;
    if (m_line == 0)
    {
      if (m_pgms.isEmpty())
      {
        send(1512, new W());
        return;
      }
      enter();
      if (kind == STEP || kind == INTO || (!skip && breakAt(m_line)))
      {
        context(kind == STEP || kind == INTO ? 4 : 2, 0);
        return;
      }
    }
    m_running = true;
    m_pause = false;
    final int gen = ++m_gen, depth = m_callers.size();
    Thread t = new Thread(() -> run(gen, kind, tmod, target, skip, depth));
    t.setDaemon(true);
    t.start();
  }

  /**
   * Runs line by line until a stop, the end of the first frame or another command (generation change).
   * A line calling a module's procedure enters it in a new frame; its last line returns to the caller's next line.
   * depth is the number of callers when the run started: a step stops back at that depth, Step Out below it.
   */
  private void run(int gen, int kind, Mod tmod, int target, boolean skip, int depth)
  {
    try
    {
      while (true)
      {
        synchronized (this)
        {
          if (gen != m_gen)
            return;
          // Each source line is matched as text rather than executed. A line of the form NAME =
          // VALUE; stores the right-hand text unevaluated as the variable's new value. A line
          // naming a module's procedure followed by '(' enters that module. Every other statement
          // has no effect on variables, so loops, branches and computed values of the real program
          // are not reproduced.
          String text = m_mod.m_lines.get(m_line - 1);
          Matcher a = ASSIGN.matcher(text.trim());
          Var v = a.matches() ? find(m_mod, a.group(1)) : null;
          Mod callee = callee(text);
          if (v != null)
            assign(v, a.group(2));
          if (callee != null)
          {
            m_callers.add(new Object[] { m_mod, m_line });
            m_mod = callee;
            m_line = callee.m_entry;
          }
          else if (m_line == m_mod.m_lines.size() && !m_callers.isEmpty())
          {
            Object[] caller = m_callers.remove(m_callers.size() - 1);
            m_mod = (Mod)caller[0];
            m_line = (Integer)caller[1] + 1;
          }
          else if (++m_line > m_mod.m_lines.size())
          {
            complete();
            return;
          }
          boolean inside = m_callers.size() > depth;
          int watch = 0;
          for (Object[] o : m_watches)
          {
            Var w = find((Mod)o[1], (String)o[2]);
            String now = (w == null) ? "" : render(w);
            if (!now.equals(o[3]) && watch == 0)
            {
              o[3] = now;
              watch = (Integer)o[0];
            }
          }
          int mask = (watch > 0 && !(kind == STEP && skip && inside)) ? 0x10
            : (kind == INTO || (kind == STEP && !inside) || (kind == OUT && m_callers.size() < depth)) ? 4 : (!skip && breakAt(m_line)) ? 2
            : (kind == CURSOR && m_mod == tmod && m_line == target) ? 2 : m_pause ? 0x40 : 0;
          if (mask != 0)
          {
            m_running = false;
            context(mask, watch);
            return;
          }
        }
        Thread.sleep(150);
      }
    }
    catch (IOException | InterruptedException e)
    {
    }
  }

  /** The module whose procedure a source line calls, among the programs under debug, or null. */
  private Mod callee(String text)
  {
    for (Pgm p : m_pgms)
      for (Mod m : p.m_mods)
        if (Pattern.compile("\\b" + Pattern.quote(m.m_proc) + "\\s*\\(").matcher(text).find())
          return m;
    return null;
  }

  /** The job jobId ends its debug itself (ENDDBG): 1501 with initiatedFrom 0. */
  synchronized boolean endDebug(String jobId) throws IOException
  {
    if (m_job == null || !m_job.id().equalsIgnoreCase(jobId))
      return false;
    m_gen++;
    m_running = false;
    if (m_submitted)
      m_data.endJob(m_job);
    m_job = null;
    send(1501, new W().i(0));
    return true;
  }

  /** The program has ended (end reached or End Program): 1516, and the job ends. */
  private void complete() throws IOException
  {
    m_gen++;
    m_running = false;
    m_line = 0;
    send(1516, new W().i(1));
    if (m_job != null)
      m_data.endJob(m_job);
  }
}
