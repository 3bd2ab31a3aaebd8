package com.ibm.iseries.debug.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Vector;

import javax.swing.JFrame;

//
/**
  * Handles communications between two machines and provides helper
  * functions for reading and writing data of various types with the
  * communications stream.
*/
//
public class CommLink
{
  // Status indicator.
  public static final int FAILED = -1;
  public static final int CONNECTING = 1;
  public static final int CONNECTED = 2;
  public static final int CLOSING = 3;
  public static final int CLOSED = 0;
  public static final int DROPPED = 4;
  public static final int ACCEPTING = 5;
  public static final int ACCEPTED = 6;
  public static final int CANCELED = 7;
  public static final int PORT_NOT_MAPPED = 8;

  // CommLinkEvent types.
  public static final int DEBUG_PACKET = 9;

  // CommLink data sizes.
  public static final int DOUBLE_SIZE = 8;
  public static final int FLOAT_SIZE = 4;
  public static final int LONG_SIZE = 4;
  public static final int INT_SIZE = 4;
  public static final int SHORT_SIZE = 2;
  public static final int BYTE_SIZE = 1;

  // Signon indicators.
  public static final int SIGNON_VALID = 0;
  public static final int SIGNON_INVALID = 1;
  public static final int SIGNON_CANCELED = 2;
  public static final int SIGNON_COMM_ERROR = 3;

  // Data format version.
  public static final double DATA_VERSION = 5.20001;

  // Data version written in the connect header.
  protected static double s_dataVersion = DATA_VERSION;

  protected JFrame m_frame = null;                      // frame for comm activities
  protected double m_dataVersion = DATA_VERSION;        // data format version
  protected String m_user = "";                         // user name
  protected String m_system = "";                       // AS/400 name
  protected String m_ip = "";                           // IP name
  protected int m_port = -1;                            // AS/400 communications port
  protected String m_portService = "";                  // AS/400 communications service
  protected byte[] m_clientSeed = new byte[8];          // client identifier for signon
  protected byte[] m_serverSeed = new byte[8];          // server identifier for signon
  protected int m_pwType = 0;                           // password security type

  protected ServerSocket m_serverSocket = null;         // servers listen on this socket
  protected Socket m_socket = null;                     // communications socket
  protected DataInputStream m_in = null;                // stream for reading data
  protected DataOutputStream m_out = null;              // stream for writing data

  protected CommLinkThread m_thread = null;             // listens for responses
  protected Vector m_listeners = new Vector();          // Contains objects interested in packets (CommLinkListener)
  protected int m_status = CLOSED;                      // connection status
  protected PacketInflater m_inflater = null;           // restores streamed data to Packets
/*---------------------------------------------------------------------------*/
/*  CommLink Constructors                                                    */
/*---------------------------------------------------------------------------*/
  //
//<P> Instantiates a new CommLink with the specified port. Servers use this
//<P> constructor to create a listening socket for client connections.
//
//  Parameters:
//    frame      -> Frame used as the parent of any communications popups.
//                  Messages will not be displayed if null.
//    user       -> user name when signing on to the system
//    port       -> communications port on which to listen
  public CommLink(JFrame frame, String user, int port, PacketInflater inflater)
  //
    throws IOException
  //
  {
    m_frame = frame;
    m_inflater = inflater;
    m_user = user.toUpperCase();

    m_serverSocket = new ServerSocket(port);
    m_port = m_serverSocket.getLocalPort();
  }
  //
//<P> Instantiates a new CommLink with the specified system name and port number.
//<P> This constructor is used by clients to start the process of connecting to a
//<P> server listening at the specified port. Once constructed, call the connect method.
//
//  Notes:
//<OL>
//<LI>If the port number is -1, then connect goes through the portmapper
//    to be directed to the appropriate port.
//</OL>
//
//  Parameters:
//    frame      -> Frame used as the parent of any communications popups.
//                  Messages will not be displayed if null.
//    system     -> name of the system being connected to
//    port       -> communications port used for the connection
//    portService-> service used with the portmapper to determine the connection port
//    inflater   -> packet inflater for translating streamed data to Packets
  public CommLink(JFrame frame, String system, String user, int port, String portService, PacketInflater inflater)
  //
    throws UnknownHostException
  //
  {
    m_frame = frame;
    m_inflater = inflater;
    m_system = system.toUpperCase();
    m_user = user.toUpperCase();

    m_ip = InetAddress.getByName(system).getHostAddress();
    m_port = port;
    m_portService = portService;
  }
  //
//<P> Cleans up any internal data consumed by the instance.
//
  public void cleanUp()
  //
  {
    m_listeners.clear();
    m_frame = null;
    m_user = null;
    m_system = null;
    m_ip = null;
    m_portService = null;
    m_clientSeed = null;
    m_serverSeed = null;
    m_serverSocket = null;
    m_socket = null;
    m_in = null;
    m_out = null;
    m_thread = null;
    m_listeners = null;
    m_inflater = null;
  }
/*---------------------------------------------------------------------------*/
/*  CommLink Member Access                                                   */
/*---------------------------------------------------------------------------*/
  //
//<P> Returns the data version format read from the other side's connect header.
//
  public double getDataVersion()
  //
  {
    return m_dataVersion;
  }
  //
//<P> Retrieves the AS/400 system name.
//
//  Returns:
//        String -> system name
  public String getSystem()
  //
  {
    return m_system;
  }
    //
//<P> Sets the AS/400 system name.
//
//  Parameters:
//    system     -> new AS/400 name
//
  public void setSystem(String system)
  //
  {
    m_system = system.toUpperCase();
  }
  //
//<P> Retrieves the IP name.
//
//  Returns:
//        String -> IP name
//
  public String getIp()
  //
  {
    return m_ip;
  }
  //
//<P> Retrieves the communications port for this AS/400 communications link.
//
//  Returns:
//        int    -> port number
//
  public int getPort()
  //
  {
    return m_port;
  }
  //
//<P> Sets the communications port for this AS/400 communications link.
//
  public void setPort(int port)
  //
  {
    m_port = port;
  }
  //
//<P> Retrieves the user name used when signing on to the system.
//
//  Returns:
//        String -> user name
  public String getUser()
  //
  {
    return m_user;
  }
  //
//<P> Sets the user name used when signing on to the system.
//
//  Parameters:
//    user       -> new user name
//
  public void setUser(String user)
  //
  {
    m_user = user.toUpperCase();
  }
  //
//<P> Retrieves the client identifier (seed) used to validate signon with
//<P> the server.
//
  public byte[] getClientSeed()
  //
  {
    return m_clientSeed;
  }
  //
//<P> Retrieves the server identifier (seed) used to validate signon with
//<P> the client.
//
  public byte[] getServerSeed()
  //
  {
    return m_serverSeed;
  }
  //
//<P> Retrieves the password security type.
//
//  Returns:
//        int    -> password security type read from the connect header
//
  public int getPasswordType()
  //
  {
    return m_pwType;
  }
    //
//<P> Sets a packet inflater, which is used to restore streamed data into a DebugPacket.
//
//  Parameters:
//    inflater   -> packet inflater to be associated with this instance
//
  public void setPacketInflater(PacketInflater inflater)
  //
  {
    m_inflater = inflater;
  }
    //
//<P> Adds a comm link listener to the instance.  CommLinkListeners are
//<P> able to ask for updates in status or packets.
//
//  Parameters:
//      listener  -> CommLinkListener to be added
//
  public void addListener(CommLinkListener listener)
  //
  {
    m_listeners.addElement(listener);
  }
    //
//<P> Removes a comm link listener to the instance.
//
//  Parameters:
//      listener  -> CommLinkListener to be removed
//
  public boolean removeListener(CommLinkListener listener)
  //
  {
    boolean removed = false;
    CommLinkListener comm = null;
    int size = m_listeners.size();

    for (int loop = 0; loop < size; ++loop)
    {
      comm = (CommLinkListener) m_listeners.elementAt(loop);
      if (comm == listener)
      {
        m_listeners.removeElementAt(loop);
        removed = true;
        break;
      }
    }

    return removed;
  }
  //
//<P> Notifies a listener of a status change or packet receipt.
//
  protected void fireCommLinkEvent(CommLinkEvent event)
  //
  {
    if (m_listeners == null)      // disregard call if supporting object
      return;                     //   is null ...probably came in late

    CommLinkListener comm = null;

    int size = m_listeners.size();

    for (int loop = 0; loop < size; ++loop)
    {
      comm = (CommLinkListener) m_listeners.elementAt(loop);

      if (event.getType() == CommLink.DEBUG_PACKET)
        comm.commLinkPacket(event);
      else
        comm.commLinkStatusChanged(event);
    }
  }
/*---------------------------------------------------------------------------*/
/*  CommLink Misc Service Functions                                          */
/*---------------------------------------------------------------------------*/
  //
//<P> Retrieves the status of this communications link.
//
//  Returns:
//        int    -> status code
//        CONNECTED
//        CONNECTING
//        CLOSED
//        DROPPED
//        PORT_NOT_MAPPED
//        ACCEPTED
//        CANCELED
//        ACCEPTING
//        CLOSING
//
  public int getStatus()
  //
  {
    return m_status;
  }
  //
//<P> Determines if this link is currently connected.
//
//  Returns:
//    true     -> connected
//    false    -> not connected
//
  public boolean isConnected()
  //
  {
    boolean b = m_socket != null;

    if (m_status != CONNECTED)
      b = false;

    return b;
  }
  //
//<P> Determines if this link is currently trying to connect (sign-on).
//
//  Returns:
//    true     -> currently trying to connect
//    false    -> not currently trying to connect
//
  public boolean isConnecting()
  //
  {
    boolean b = m_socket != null;

    if (m_status != CONNECTING)
      b = false;

    return b;
  }
  //
//<P> Determines if this link has failed.
//
//  Returns:
//    true     -> link failed
//    false    -> link did not fail
//
  public boolean isFailed()
  //
  {
    boolean b = m_socket == null;

    if (m_status == FAILED || m_status == DROPPED)
      b = true;
    
    return b;
  }
  //
//<P> Determines if this link is canceled.  It's canceled if password entry
//<p> is canceled.
//
//  Returns:
//    true     -> link is canceled
//    false    -> link is not canceled
//
  public boolean isCanceled()
  //
  {
    return (m_status == CANCELED);
  }
  //
//<P> Determines if this link is currently listening for response packets.
//
//  Returns:
//    true     -> currently listening for packets
//    false    -> not currently listening for packets
//
  public boolean isListening()
  //
  {
    return m_thread != null;
  }
/*---------------------------------------------------------------------------*/
/*  CommLink Connection Service Functions                                    */
/*---------------------------------------------------------------------------*/
  //
//<P> Attempts to connect this link to the host server.
//
//  Returns:
//    true     -> connection established
//    false    -> connection not made
//
  public boolean connect(boolean listen)
  //
  {
    // Show any necessary popups...
    boolean rc = true;

    m_status = CONNECTING;
    fireCommLinkEvent(new CommLinkEvent(this, CONNECTING));

    int signon = requireSignon() ? prepareSignon() : SIGNON_VALID;
    switch (signon)
    {
      case SIGNON_COMM_ERROR:
      case SIGNON_INVALID:
      {
        m_status = FAILED;
        fireCommLinkEvent(new CommLinkEvent(this, m_status));
      }
      break;

      case SIGNON_CANCELED:
      {
        m_status = CANCELED;
        fireCommLinkEvent(new CommLinkEvent(this, m_status));
      }
      break;

      case SIGNON_VALID:
      {
        // Lookup the port service.
        try
        {
          // No port specified, so...
          if (m_port == -1)
          {
            // Use the port mapper.
            m_port = PortMap.getPort(m_frame, m_system, m_portService);
            // Mapper failed...
            if (m_port == -1)
            {
              m_status = PORT_NOT_MAPPED;
              fireCommLinkEvent(new CommLinkEvent(this, m_status));
              return false;
            }
          }

          // Connect to the system at the specific port.
          m_socket = new Socket(m_system, m_port);
          m_in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
          m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream(), 2048) );

          // Write the connect header.
          writeConnectHeader();

          // Read the connect header response from the server.
          readConnectHeader();

          if (requireSignon())
          {
            signon();
          }

          m_status = CONNECTED;
          fireCommLinkEvent(new CommLinkEvent(this, CONNECTED));

          // Start listening thread for responses.
          if (listen)
            listen();
        }
        catch (Throwable t)
        {
          m_status = FAILED;
          fireCommLinkEvent(new CommLinkEvent(this, m_status));
          m_socket = null;
        }
      }
      break;

    }//switch

    rc = m_status == CONNECTED;

    return rc;
  }
  //
//<P> Allows the host server code to accept this client into its
//<P> communications pool.
//
//  Returns:
//    true     -> connection established
//    false    -> connection not made
//
  public boolean accept(boolean listen)
  //
  {
    boolean answer = true;

    try
    {
      m_status = ACCEPTING;
      fireCommLinkEvent(new CommLinkEvent(this, ACCEPTING));

      m_socket = m_serverSocket.accept();
      m_in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
      m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream(), 2048) );

      // Read the connect header response from the client.
      readConnectHeader();

      // Write the connect header.
      writeConnectHeader();

      if (requireSignon())
      {
        signon();
      }

      m_status = CONNECTED;
      fireCommLinkEvent(new CommLinkEvent(this, ACCEPTED));

      // Close the server socket after we make a connection.
      m_serverSocket.close();

      if (listen)
        listen();
    }
    catch (Throwable t)
    {
      m_status = FAILED;
      fireCommLinkEvent(new CommLinkEvent(this, m_status));
      answer = false;
    }
    finally
    {
      m_serverSocket = null;
    }

    return answer;
  }
  /*
   * Repeats the connect handshake on the existing streams, halting any
   * listening thread first.
   */
  public boolean relay(boolean listen)
  {
    boolean answer = true;

    try
    {
      if (m_thread != null)
      {
        // The halted thread gives back what it reads next, so the handshake is read here.
        CommLinkThread thread = m_thread;
        thread.halt();
        thread.join();
        m_thread = null;
      }

      m_status = ACCEPTING;
      fireCommLinkEvent(new CommLinkEvent(this, ACCEPTING));

      // Read the connect header response from the client.
      readConnectHeader();

      // Write the connect header.
      writeConnectHeader();

      if (requireSignon())
      {
        signon();
      }

      m_status = CONNECTED;
      fireCommLinkEvent(new CommLinkEvent(this, ACCEPTED));

      if (listen)
        listen();
    }
    catch (Throwable t)
    {
      m_status = FAILED;
      fireCommLinkEvent(new CommLinkEvent(this, m_status));
      answer = false;
    }

    return answer;
  }
  //
//<P> Listens for packets for this particular communications link.
//
  public void listen()
  //
  {
    if (m_thread == null)
    {
      m_thread = new CommLinkThread(this);
      m_thread.setDaemon(true);
      m_thread.start();
    }
  }
  //
//<P> Closes out the connection in an appropriate manner.
//<P> Halts any listening thread and closes the sockets.
//
  public void close()
  //
  {
    if (m_thread != null)
    {
      m_status = CLOSING;
      fireCommLinkEvent(new CommLinkEvent(this, CLOSING));
      m_thread.halt();
      m_thread = null;
    }
    else if (m_status == CONNECTING)
    {
      m_status = CANCELED;
      fireCommLinkEvent(new CommLinkEvent(this, CANCELED));
    }
    else
    {
      m_status = CLOSED;
      fireCommLinkEvent(new CommLinkEvent(this, CLOSED));
    }

    cleanUpSockets();
  }
  //
//<P> Determines if a signon-exchange is required for this communications link.
//<P> Normally called just after connecting, but prior to exchanging any
//<P> useful data.
//
//  Returns:
//        boolean-> true if signon required
//
  protected boolean requireSignon()
  //
  {
    return true;
  }
  //
//<P> Executes initial signon actions, which include exchanging signon
//<P> information with the host server.
//
  protected int prepareSignon()
  //
  {
    return PasswordSecurity.instance().prepareSignon(m_frame, this);
  }

  //
//<P> Executes signon actions, which include exchanging signon
//<P> information with the host server.
//
  protected void signon()
    //
    throws IOException
  //
  {
    PasswordSecurity.instance().signon(m_frame, this);
  }
  //
//<P> Reads a connection header from the host server.  These are used to
//<P> share information about the debug engine between client and server.
//
  protected void readConnectHeader()
    //
    throws IOException
  //
  {
    // double  -> Data version.
    m_dataVersion = readDouble();
    // String  -> system name
    m_system = readString().toUpperCase();
    // String  -> IP name
    m_ip = readString();
    // int     -> password-security flag
    m_pwType = readInt();
    // byte[]  -> key Seed for signon
    readBytes(m_serverSeed);
  }
  //
//<P> Writes a connection header to the host server.  These are used to
//<P> share information about the debug engine between client and server.
//
  protected void writeConnectHeader()
    //
    throws IOException
    //
  {
    InetAddress address = InetAddress.getLocalHost();
    String name = address.getHostName();
    String ip = address.getHostAddress();

    // double    -> Data version.
    writeDouble(s_dataVersion);
    // int       -> record size
    writeInt(writeSize(name) +
             writeSize(ip) +
             writeSize(m_clientSeed));
    // String    -> local host name
    writeString(name);
    // String    -> local host address
    writeString(ip);
    // Generate random client seed.
    SecureRandom seed = new SecureRandom();
    seed.nextBytes(m_clientSeed);
    // byte[8]   -> client seed
    writeBytes(m_clientSeed);

    flush();
  }
  //
//<P> Sends the content of a client request to the host server.  The data is
//<P> preceded by the request type and size to try to ensure that
//<P> the server is able to interpret the data appropriately.  There should
//<P> be a request-type,size,data sequence for each write set to flush
//<P> a particular request.
//
//  Parameters:
//    request    -> instance of *Request to be sent to the host server
//
  public boolean sendRequest(Request request)
    //
    throws IOException
  //
  {
    // Request type.
    writeInt(request.getType());
    // Request size.
    writeInt(request.writeSize(this));
    // Request data.
    request.write(this);

    flush();
    return true;
  }
/*---------------------------------------------------------------------------*/
/*  CommLink Service Functions                                               */
/*---------------------------------------------------------------------------*/
  //
//<P> Reads a double from the comm stream.
//
  public double readDouble()
    //
    throws IOException
  //
  {
    return m_in.readDouble();
  }
  //
//<P> Reads a float from the comm stream.
//
  public float readFloat()
    //
    throws IOException
  //
  {
    return m_in.readFloat();
  }
  //
//<P> Reads a long from the comm stream.
//
  public long readLong()
    //
    throws IOException
  //
  {
    return m_in.readLong();
  }
  //
//<P> Reads an int from the comm stream.
//
  public int readInt()
    //
    throws IOException
  //
  {
    return m_in.readInt();
  }
  //
//<P> Reads a short from the comm stream.
//
  public short readShort()
    //
    throws IOException
  //
  {
    return m_in.readShort();
  }
  //
//<P> Reads a byte from the comm stream.
//
  public byte readByte()
    //
    throws IOException
  //
  {
    return m_in.readByte();
  }
  //
//<P> Reads a byte array from the comm stream.
//<P> The comm bytes are preceded by an int, which represents
//<P> the length of the array.
//
  public byte[] readBytes()
    //
    throws IOException
  //
  {
    // Read array length.
    int length = m_in.readInt();

    // Read array.
    byte[] b = new byte[length];

    if (length > 0)
    {
      // Loop until the entire buffer is filled
      int bytesRead = 0;
      int loopBytesRead = 0;
      int offset = 0;

      while (loopBytesRead < length)
      {
        bytesRead = m_in.read(b, offset, length - loopBytesRead);
        loopBytesRead += bytesRead;
        offset += bytesRead;
      }
    }

    return b;
  }
  //
//<P> Reads a byte array from the comm stream.
//<P> The comm bytes are preceded by an int, which represents
//<P> the length of the array.  The array passed in must be the correct
//<P> size for this to work, otherwise the data is not read.
//
  public void readBytes(byte[] b)
    //
    throws IOException
  //
  {
    // Read array length.
    int length = m_in.readInt();

    // If the arrays are the same size...
    if (length == b.length)
      if (length > 0)
      {
        // Loop until the entire buffer is filled
        int bytesRead = 0;
        int loopBytesRead = 0;
        int offset = 0;

        while (loopBytesRead < length)
        {
          bytesRead = m_in.read(b, offset, length - loopBytesRead);
          loopBytesRead += bytesRead;
          offset += bytesRead;
        }
      }
  }

  //
//<P> Reads a byte array from the comm stream.  This is useful when
//<P> doing multiple reads on a single data start-byte. The array
//<P> passed in does not have to be the correct
//<P> size, unlike readBytes(byte[]).
//
  public void readRawBytes(byte[] b)

      throws IOException
      //
  {
	// Loop until the entire buffer is filled
	  int bytesRead = 0;
	  int loopBytesRead = 0;
	  int offset = 0;
	  int length = b.length;
	  
	  if (length > 0) {
	    while (loopBytesRead < length) {
	      bytesRead = m_in.read(b, offset, length - loopBytesRead);
	      loopBytesRead += bytesRead;
	      offset += bytesRead;
	    }
	  }    

  }
  //
//<P> Reads a byte array from the comm stream.  This is useful when
//<P> doing multiple reads on a single data start-byte. The array
//<P> passed in does not have to be the correct
//<P> size, unlike readBytes(byte[]).
//
  public void readRawBytes(byte[] b, int size)

      throws IOException
      //
  {
	// Loop until the entire buffer is filled
	  int bytesRead = 0;
	  int loopBytesRead = 0;
	  int offset = 0;
	  int length = size;
	  
	  if (length > 0) {
	    while (loopBytesRead < length) {
	      bytesRead = m_in.read(b, offset, length - loopBytesRead);
	      loopBytesRead += bytesRead;
	      offset += bytesRead;
	    }
	  }    

  }

  //
//<P> Reads a unicode string from the comm stream.
//
  public String readString()
    //
    throws IOException
  //
  {
    return new String(byteArrayToCharArray(readBytes()));
  }
  //
//<P> Reads a string from the comm stream as single-byte characters
//<P> in the platform default encoding.
//
  public String readAsciiString()
    //
    throws IOException
  //
  {
    byte[] bytes = readBytes();
    return new String(bytes);
  }
  //
//<P> Writes a double to the comm stream.
//
  public void writeDouble(double doubleValue)
    //
    throws IOException
  //
  {
    m_out.writeDouble(doubleValue);
  }
  //
//<P> Writes a float to the comm stream.
//
  public void writeFloat(float floatValue)
    //
    throws IOException
  //
  {
    m_out.writeFloat(floatValue);
  }
  //
//<P> Writes a long to the comm stream.
//
  public void writeLong(long longValue)
    //
    throws IOException
  //
  {
    m_out.writeLong(longValue);
  }
  //
//<P> Writes an int to the comm stream.
//
  public void writeInt(int intValue)
    //
    throws IOException
  //
  {
    m_out.writeInt(intValue);
  }
  //
//<P> Writes a short to the comm stream.
//
  public void writeShort(short shortValue)
    //
    throws IOException
  //
  {
    m_out.writeShort(shortValue);
  }
  //
//<P> Writes a byte to the comm stream.
//
  public void writeByte(byte byteValue)
    //
    throws IOException
  //
  {
    m_out.writeByte(byteValue);
  }
  //
//<P> Writes a byte array to the comm stream.
//<P> The array length is written ahead of the data so that buffer
//<P> can be constructed appropriately by the receiver.
//
  public void writeBytes(byte[] b)
    //
    throws IOException
  //
  {
    // Write array length.
    m_out.writeInt(b.length);

    // Write array.
    m_out.write(b, 0, b.length);
  }

  //
//<P> Writes a byte array to the comm stream.
//<P> The data is not preceeded by the length of the array, which
//<P> is useful in cases where the data is being sent as part of
//<P> a constant-length data packet.
//
  public void writeRawBytes(byte[] b)
    //
    throws IOException
  //
  {
    // Write array.
    if (b.length > 0)
    {
      // Write the array.
      m_out.write(b, 0, b.length);
    }
  }
  //
//<P> Writes a byte array to the comm stream.
//<P> The data is not preceeded by the length of the array, which
//<P> is useful in cases where the data is being sent as part of
//<P> a constant-length data packet.
//
  public void writeRawBytes(byte[] b, int length)
    //
    throws IOException
  //
  {
    // Write array.
    if (length > 0)
    {
      // Write the array.
      m_out.write(b, 0, length);
    }
  }
  //
//<P> Writes a string to the comm stream as unicode string.
//<P> The byte length is written ahead of the data so that buffer
//<P> can be constructed appropriately by the receiver.
//
  public void writeString(String string)
    //
    throws IOException
  //
  {
    int len = string.length();

    // Write string length.
    m_out.writeInt(len * 2);
    if (len > 0)
    {
      // Write string.
      m_out.writeChars(string);
    }
  }
  //
//<P> Writes a string to the comm stream as a byte array in the
//<P> platform default encoding.
//<P> The byte length is written ahead of the data so that buffer
//<P> can be constructed appropriately by the receiver.
//
  public void writeAsciiString(String string)
    //
    throws IOException
  //
  {
    byte[] bytes = string.getBytes();
    int len = bytes.length;

    // Write string length.
    m_out.writeInt(len);
    if (len > 0)
    {
      // Write string.
      m_out.write(bytes, 0, len);
    }
  }
  //
//<P> Provides a way to calculate the string size to go out as a unicode string
//<P> on the comm stream, including the 4-byte length prefix.
//
  public int writeSize(String string)
  //
  {
    return 4 + (string.length() * 2);
  }
  //
//<P> Provides a way to calculate the string size to go out as a ascii string
//<P> on the comm stream, including the 4-byte length prefix.
//
  public int writeAsciiSize(String string)
  //
  {
    return 4 + (string.length());
  }
  //
//<P> Provides a way to calculate the byte array length as it goes out on the
//<P> comm stream.  Include 4 bytes for the description of the length.
//
  public int writeSize(byte[] b)
  //
  {
    return 4 + b.length;
  }
  //
//<P> Forces any buffered data to actually be written to its
//<P> target stream.
//
  public void flush()
    //
    throws IOException
  //
  {
    m_out.flush();
  }
/*---------------------------------------------------------------------------*/
/*  Data Formatting Functions                                                */
/*---------------------------------------------------------------------------*/
  //
//<P> Converts a character array to a byte array for purposes of
//<P> sending across an output stream.
//
  public byte[] charArrayToByteArray(char[] chars)
  //
  {
    if (chars == null)
      return null;

    byte[] retArr = new byte[chars.length * 2];
    int idx = 0;

    // Each char becomes a high byte followed by a low byte.
    for (int loop = 0; loop < chars.length; )
    {
      retArr[idx++] = (byte)(chars[loop] >> 8);
      retArr[idx++] = (byte)(chars[loop++]);
    }

    return retArr;
  }
  //
//<P> Converts a byte array to a character array for purposes of
//<P> receiving from an input stream.
//
  public char[] byteArrayToCharArray(byte[] array)
  //
  {
    if (array == null)
      return null;

    char[] retArr = new char[array.length / 2];
    int idx = 0;

    // Combine each pair of bytes into one character.
    for (int loop = 0; loop < array.length; )
    {
      // A zero high byte with a low byte of 0xA8 or 0xDD is mapped
      // to ']' or '[' respectively.
      switch (array[loop + 1])
      {
        case -88:          // ]
        {
          if (array[loop] == 0)
          {
            retArr[idx++] = ']';
            loop += 2;
          }
          else
            retArr[idx++] = (char)((((int) array[loop++] & 0xff) << 8) + ((int) array[loop++] & 0xff));
        }
        break;

        case -35:          // [
        {
          if (array[loop] == 0)
          {
            retArr[idx++] = '[';
            loop += 2;
          }
          else
            retArr[idx++] = (char)((((int) array[loop++] & 0xff) << 8) + ((int) array[loop++] & 0xff));
        }
        break;

        default:
        {
          retArr[idx++] = (char)((((int) array[loop++] & 0xff) << 8) + ((int) array[loop++] & 0xff));
        }
        break;
      }//switch
    }//for

    return retArr;
  }
/*---------------------------------------------------------------------------*/
/*  Cleanup helper                                                           */
/*---------------------------------------------------------------------------*/
  //
//<P> Cleans up any socket objects in use.
//
  protected void cleanUpSockets()
  //
  {
    try
    {
      if (m_serverSocket != null)
      {
        m_serverSocket.close();
        m_serverSocket = null;
      }
    }
    catch (Throwable x)
    {
      x.printStackTrace();
    }

    try
    {
      if (m_socket != null)
      {
        m_socket.close();
        m_socket = null;
      }
    }
    catch (Throwable x)
    {
      x.printStackTrace();
    }
  }
/*---------------------------------------------------------------------------*/
/*  CommLinkThread Implementation                                            */
/*---------------------------------------------------------------------------*/
  //
//<P> Allows packets to be read without blocking the calling thread.
//
  protected static class CommLinkThread
    extends Thread
  //
  {
    // Member variables.
    private boolean m_halt;
    private final CommLink commLink;
    /*-----------------------------------------------------------------------*/
/*  Constructors                                                          */
/*-----------------------------------------------------------------------*/
    //
//<P> Instantiates a new CommLinkThread.
//<P> The thread needs a comm link to pull data from.
//
//  Parameters:
//    link       -> comm link the thread is associated with
//
    protected CommLinkThread(CommLink link)
    //
    {
      commLink = link;
      m_halt = false;
    }
    //
//<P> Stops the thread from reading any more packets.
//
    public void halt()
    //
    {
      m_halt = true;
    }
    /*-----------------------------------------------------------------------*/
/*  CommLinkThread Service Functions                                      */
/*-----------------------------------------------------------------------*/
    /**
      * Reads packets and notifies listeners until halted or
      * until a read error occurs.
    */
    public void run()
      //
    {
      // Read response packets.
      boolean error = false;

      while (!m_halt && error == false)
      {
        try
        {
          commLink.m_in.mark(4);
          int type = commLink.readInt();
          if (m_halt)
          {
            commLink.m_in.reset();
            break;
          }
          int size = commLink.readInt();

          if (commLink.m_inflater != null)
          {
            // Allow the inflater to restore data to a specific Packet type.
            Packet packet = commLink.m_inflater.inflatePacket(commLink, type, size);

            // Fire event for listener's consumption.
            if (packet != null)
              commLink.fireCommLinkEvent(new CommLinkEvent(commLink, CommLink.DEBUG_PACKET, packet));
          }
          else
          {
            System.out.println("CommLinkThread.run()  no inflater registered; disregarding packet type=" + type);
            // No inflater was specified, so empty the stream.
            byte[] b = new byte[size];
            commLink.m_in.read(b);
          }
        }
        catch (Throwable t)
        {
          if (!m_halt)
            error = true;
        }
      }

      if (error)
      {
        if (commLink.m_status != CLOSING)
        {
          commLink.cleanUpSockets();

          commLink.m_status = DROPPED;
          commLink.fireCommLinkEvent(new CommLinkEvent(commLink, commLink.m_status));
        }
        else
        {
          commLink.m_status = CLOSED;
          commLink.fireCommLinkEvent(new CommLinkEvent(commLink, commLink.m_status));
        }
      }
      else if (commLink.m_status == CLOSING)
      {
        commLink.m_status = CLOSED;
        commLink.fireCommLinkEvent(new CommLinkEvent(commLink, commLink.m_status));
      }

      // Release reference.
      commLink.m_thread = null;
    }
  }//CommLinkThread
}//CommLink
