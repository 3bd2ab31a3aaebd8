// Stand-in for the host system, written for this project: the programs, modules, variables and jobs
// the stand-in host serves, loaded from its data folder (stubs/src/main/resources/hostdata).
package standin.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's data. Data folder, plain UTF-8 text, '#' lines and blank lines skipped:
 * <pre>
 * programs.txt  pgm LIB NAME TYPE            TYPE 0 *PGM, 1 *SRVPGM; its first mod is the entry module
 *               mod NAME PROCEDURE ENTRYLINE FILE   FILE = source file in the folder (one view line each);
 *                                            a line that calls PROCEDURE( enters the module at ENTRYLINE
 *               var NAME TYPE [VALUE]        of the last mod; TYPE as the client's VariableDescriptor
 *                                            (7 int, 16 string, 13 structure, 14 array, 10 pointer);
 *                                            NAME.F and NAME[i] are children of NAME; a pointer's VALUE is
 *                                            SPP:*NULL or "SPP:address TARGET" (the variable it points to)
 * jobs.txt      NUMBER USER NAME [LIB/PGM]   USER *USER = the user the host was started with
 * messages.txt  MSGID TAB text TAB help      texts of the host messages (read by the client's MessageFile)
 * </pre>
 */
class HostData
{
  List<Pgm> m_pgms = new ArrayList<Pgm>();
  List<Job> m_jobs = new ArrayList<Job>();
  private int m_next = 500001;

  /** A program and its modules. */
  static class Pgm
  {
    String m_lib, m_name;
    int m_type;
    List<Mod> m_mods = new ArrayList<Mod>();
  }

  /** A module: its source lines and variables; views 0 (source) and 1 (listing). */
  static class Mod
  {
    Pgm m_pgm;
    String m_name, m_proc;
    int m_entry, m_id;
    List<String> m_lines = new ArrayList<String>();
    Map<String, Var> m_vars = new LinkedHashMap<String, Var>();

    String viewId(int index)
    {
      return (m_pgm.m_lib + " " + m_pgm.m_name + " " + m_pgm.m_type + " " + m_name + " " + index).toUpperCase();
    }

    /** Line i (1-based) of a view; the listing numbers the lines. */
    String line(int view, int i)
    {
      String text = m_lines.get(i - 1);
      return (view == 0) ? text : String.format("%5d  %s", i, text);
    }
  }

  /** A variable; children are kept in order, the map of a module holds all of them by upper-case name. */
  static class Var
  {
    String m_name, m_value, m_target;
    int m_type;
    Var m_parent;
    List<Var> m_kids = new ArrayList<Var>();
  }

  /** A job on the host. */
  static class Job
  {
    String m_number, m_user, m_name;
    Pgm m_pgm;
    boolean m_fromHost;

    String id()
    {
      return m_number + "/" + m_user + "/" + m_name;
    }
  }

  HostData(File dir, String user) throws IOException
  {
    Mod mod = null;
    for (String line : read(new File(dir, "programs.txt")))
    {
      String[] f = line.trim().split("\\s+", 4);
      if (f[0].equals("pgm"))
      {
        Pgm pgm = new Pgm();
        pgm.m_lib = f[1].toUpperCase();
        pgm.m_name = f[2].toUpperCase();
        pgm.m_type = Integer.parseInt(f[3]);
        m_pgms.add(pgm);
      }
      else if (f[0].equals("mod"))
      {
        Pgm pgm = m_pgms.get(m_pgms.size() - 1);
        mod = new Mod();
        mod.m_pgm = pgm;
        mod.m_name = f[1].toUpperCase();
        mod.m_proc = f[2];
        String[] g = f[3].split("\\s+");
        mod.m_entry = Integer.parseInt(g[0]);
        mod.m_lines = Files.readAllLines(new File(dir, g[1]).toPath(), StandardCharsets.UTF_8);
        mod.m_id = m_pgms.size() * 100 + pgm.m_mods.size() + 1;
        pgm.m_mods.add(mod);
      }
      else if (f[0].equals("var"))
      {
        Var v = new Var();
        v.m_name = f[1];
        v.m_type = Integer.parseInt(f[2]);
        v.m_value = (f.length > 3) ? f[3] : "";
        if (v.m_type == 10 && v.m_value.indexOf(' ') > 0)
        {
          v.m_target = v.m_value.substring(v.m_value.indexOf(' ') + 1).trim();
          v.m_value = v.m_value.substring(0, v.m_value.indexOf(' '));
        }
        add(mod.m_vars, v);
      }
    }
    for (String line : read(new File(dir, "jobs.txt")))
    {
      String[] f = line.trim().split("\\s+");
      Job job = new Job();
      job.m_number = f[0];
      job.m_user = f[1].equals("*USER") ? user.toUpperCase() : f[1].toUpperCase();
      job.m_name = f[2].toUpperCase();
      if (f.length > 3)
        job.m_pgm = findPgm(f[3].substring(0, f[3].indexOf('/')), f[3].substring(f[3].indexOf('/') + 1), 0);
      m_jobs.add(job);
    }
  }

  private static List<String> read(File file) throws IOException
  {
    List<String> lines = new ArrayList<String>();
    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
      if (line.trim().length() > 0 && !line.startsWith("#"))
        lines.add(line);
    return lines;
  }

  /** Puts a variable into a module's map and under its parent (NAME.F, NAME[i]). */
  static void add(Map<String, Var> vars, Var v)
  {
    int cut = Math.max(v.m_name.lastIndexOf('.'), v.m_name.lastIndexOf('['));
    if (cut > 0)
    {
      v.m_parent = vars.get(v.m_name.substring(0, cut).toUpperCase());
      v.m_parent.m_kids.add(v);
    }
    vars.put(v.m_name.toUpperCase(), v);
  }

  /** A fresh copy of a module's variables, for one debugged job. */
  static Map<String, Var> copyVars(Mod mod)
  {
    Map<String, Var> copy = new LinkedHashMap<String, Var>();
    for (Var v : mod.m_vars.values())
    {
      Var c = new Var();
      c.m_name = v.m_name;
      c.m_type = v.m_type;
      c.m_value = v.m_value;
      c.m_target = v.m_target;
      add(copy, c);
    }
    return copy;
  }

  /** Finds a program; library "", "*LIBL" and type -1 match any. */
  Pgm findPgm(String lib, String name, int type)
  {
    for (Pgm p : m_pgms)
    {
      if (p.m_name.equalsIgnoreCase(name) && (type < 0 || p.m_type == type)
        && (lib.length() == 0 || lib.equalsIgnoreCase("*LIBL") || p.m_lib.equalsIgnoreCase(lib)))
        return p;
    }
    return null;
  }

  /** The module of a view id, or null; index[0] receives the view index. */
  Mod findView(String viewId, int[] index)
  {
    for (Pgm p : m_pgms)
      for (Mod m : p.m_mods)
        for (int i = 0; i < 2; ++i)
          if (m.viewId(i).equalsIgnoreCase(viewId))
          {
            index[0] = i;
            return m;
          }
    return null;
  }

  synchronized Job findJob(String jobId)
  {
    for (Job j : m_jobs)
      if (j.id().equalsIgnoreCase(jobId))
        return j;
    return null;
  }

  synchronized Job newJob(String user, Pgm pgm, boolean fromHost)
  {
    Job job = new Job();
    int n = m_next++;
    job.m_number = String.valueOf(n);
    job.m_user = user.toUpperCase();
    job.m_name = String.format("QPADEV%04d", n % 10000);
    job.m_pgm = pgm;
    job.m_fromHost = fromHost;
    m_jobs.add(job);
    return job;
  }

  synchronized void endJob(Job job)
  {
    m_jobs.remove(job);
  }

  /** Jobs matching name, user and number; *ALL or "" matches any. */
  synchronized List<Job> listJobs(String name, String user, String number)
  {
    List<Job> found = new ArrayList<Job>();
    for (Job j : m_jobs)
    {
      if (match(name, j.m_name) && match(user, j.m_user) && match(number, j.m_number))
        found.add(j);
    }
    return found;
  }

  private static boolean match(String pattern, String value)
  {
    return pattern.length() == 0 || pattern.equalsIgnoreCase("*ALL") || pattern.equalsIgnoreCase(value);
  }
}
