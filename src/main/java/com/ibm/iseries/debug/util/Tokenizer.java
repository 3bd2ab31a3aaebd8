package com.ibm.iseries.debug.util;

/*
 * Description:  A class for extracting tokens from a string.
 */
public class Tokenizer
{
  //
  // Static members.
  //
  protected static final String defaultDelims = " \t\n\r\f";

  //
  // Function to tokenize a string into elements of an array.
  // Uses the default delimeters.
  //
  public static String[] tokenize(String str)
  {
    // Splits on space, tab, newline, carriage return and form feed. Runs of delimiters give no
    // empty tokens: " a  b " gives {"a", "b"}.
    return tokenize(str, null);
  }

  //
  // Function to tokenize a string into elements of an array.
  // Uses the given delimeters, or the default ones if null.
  //
  public static String[] tokenize(String str, String delims)
  {
    //
 // Handle a null string.
 //
    if (str == null)
    {
      return new String[0];
    }
    //
 // Build a tokenizer on the string.
 //
    Tokenizer tkz = new Tokenizer(str, delims);
    //
 // Create the array to hold the tokens.
 //
    int nTokens = tkz.countTokens();
    String [] tokens = new String[nTokens];
    //
 // Save each token in the array.
 //
    for(int i = 0; i < nTokens; ++i)
    {
      tokens[i] = tkz.nextToken();
    }
    return tokens;
  }

  // Members.
  //
  protected String m_str;
  /**
   * The string length, or 0 for a null string, so a null string yields no tokens.
   */
  protected int m_lastPos;
  protected int m_curPos;
  /**
   * Position found by hasMoreTokens and reused by the next nextToken; -1 when nothing is cached.
   */
  protected int m_nextNonDelim;
  protected String m_delimiters;
  protected char m_minDelimChar;
  protected char m_maxDelimChar;

  public Tokenizer(String str)
  {
    this(str, null);
  }

  public Tokenizer(String str, String delims)
  {
    m_str = str;
    m_delimiters = (delims == null) ? defaultDelims : delims;
    setDelimRange();
    m_lastPos = (m_str == null) ? 0 : m_str.length();
    m_curPos = 0;
    m_nextNonDelim = -1;
  }

  /**
   * Counts from the current position without consuming anything.
   */
  public int countTokens()
  {
    int count = 0;
    int pos = m_curPos;
    while (pos < m_lastPos)
    {
      int nextNonDelim = skipDelimiters(pos);
      if (nextNonDelim >= m_lastPos)
      {
        break;
      }
      int nextEndDelim = scanToken(nextNonDelim);
      ++count;
      pos = nextEndDelim;
    }
    return count;
  }

  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  public boolean hasMoreTokens()
  {
    m_nextNonDelim = skipDelimiters(m_curPos);
    return (m_nextNonDelim < m_lastPos);
  }

  public Object nextElement()
  {
    return nextToken();
  }

  public String nextToken()
  {
    m_curPos = (m_nextNonDelim >= 0) ? m_nextNonDelim : skipDelimiters(m_curPos);
    m_nextNonDelim = -1;
    if (m_curPos >= m_lastPos)
    {
      return null;
    }
    int startPos = m_curPos;
    m_curPos = scanToken(m_curPos);
    return m_str.substring(startPos, m_curPos);
  }

  public String nextToken(String delims)
  {
    m_delimiters = (delims == null) ? defaultDelims : delims;
    setDelimRange();
    m_nextNonDelim = -1;
    // The new delimiters stay in force for later calls. The cached position is dropped because it
    // was found with the old ones.
    return nextToken();
  }

  //
  // Peek at the next token without skipping it.
  //
  public String peek()
  {
    // Only the position is restored; m_nextNonDelim is left at -1, so the next call scans again.
    int startingPos = m_curPos;
    String tok = nextToken();
    m_curPos = startingPos;
    return tok;
  }

  protected int scanToken(int startPos)
  {
    int pos = startPos;
    while (pos < m_lastPos)
    {
      char c = m_str.charAt(pos);
      // The min/max range check rejects most characters before the slower indexOf search.
      if ((c < m_minDelimChar) || (c > m_maxDelimChar) || (m_delimiters.indexOf(c) < 0))
      {
        ++pos;
      }
      else
      {
        break;
      }
    }
    return pos;
  }

  protected void setDelimRange()
  {
    // With an empty delimiter string, min stays 0xFFFF and max stays 0, so no character counts as
    // a delimiter and the rest of the string is one token.
    char minc = (char)0xFFFF;
    char maxc = 0;
    for(int i = 0; i < m_delimiters.length(); ++i)
    {
      char c = m_delimiters.charAt(i);
      if (c < minc)
        minc = c;
      if (c > maxc)
        maxc = c;
    }
    m_minDelimChar = minc;
    m_maxDelimChar = maxc;
  }

  protected int skipDelimiters(int startPos)
  {
    int pos = startPos;
    while (pos < m_lastPos)
    {
      char c = m_str.charAt(pos);
      if ((c < m_minDelimChar) || (c > m_maxDelimChar) || (m_delimiters.indexOf(c) < 0))
        break;
      ++pos;
    }
    return pos;
  }
}
