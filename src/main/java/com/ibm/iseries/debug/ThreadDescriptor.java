package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;

/**
 * The ThreadDescriptor class stores information about a thread.
 *
 * A ThreadDescriptor object contains information about a thread in the job.
 */

public class ThreadDescriptor implements RequestPacketElement {

    /**
     * Thread Enablement state
     */
    public static final int DISABLED = 0;
    public static final int ENABLED  = 1;

    /**
     * Defaults of empty strings and -1 stand until read() fills them, so a descriptor that was
     * never read writes these values.
     */
    private String  m_threadId = "";
    private int     m_state = -1;
    private boolean m_isInitialThread = false;
    private boolean m_isCurrentThread = false;
    private boolean m_isStoppedThread = false;
    private String  m_viewId   = "";
    private String  m_pgmLib   = "";
    private String  m_pgmName  = "";
    private int     m_pgmType  = -1;
    private String  m_moduleName = "";
    private int     m_offset   = -1;
    private int     m_statement =  -1;

    /**
     * Returns the thread identifier for the thread.
     *
     * @return The thread identifier.
     */
    public String getThreadId() {
        return m_threadId;
    }

    /**
     * Returns the thread enablement state that holds one of the following
     * values:
     * <ul>
     *   <li> DISABLED value - Debug for this thread is disabled.
     *   <li> ENABLED  value - Debug for this thread is enabled.
     * </ul>
     *
     * @return The thread enablement state.
     */
    public int getState() {
        return m_state;
    }

    /**
     * Returns a boolean indicating whether or not the thread is
     * the Initial Thread for the job.
     *
     * @return True if the thread is the Initial Thread, false otherwise.
     */
    public boolean isInitialThread() {
        return m_isInitialThread;
    }

    /**
     * Returns a boolean indicating if the thread is the current thread to
     * debug.  the debugger targets all requests at the current thread.
     *
     * @return True if the thread is the current thread, false otherwise.
     */
    public boolean isCurrentThread() {
        return m_isCurrentThread;
    }

    /**
     * Returns a boolean indicating if the thread is the stopped thread.
     * The stopped thread is the thread in the job that stopped
     * execution to the target program.
     *
     * @return True if this is the stopped thread. False otherwise.
     */
    public boolean isStoppedThread() {
        return m_isStoppedThread;
    }

    /**
     * This method resets the m_isCurrentThread variable.
     */
    public void resetIsCurrentThread() {
        // Only this flag has a setter, which lets a caller clear the current-thread mark on one
        // descriptor when another thread becomes current.
        m_isCurrentThread = false;
    }

    /**
     * Returns the view identifier for the program in which the thread is
     * currently executing.
     *
     * @return The view identifier.
     */
    public String getViewId() {
        return m_viewId;
    }

    /**
     * Returns the library of the currently executing program.
     *
     * @return The program library.
     */
    public String getPgmLibrary() {
        return m_pgmLib ;
    }

    /**
     * Returns the currently executing program.
     *
     * @return The program name.
     */
    public String getPgmName() {
        return m_pgmName;
    }

    /**
     * Returns the type of currently executing program.
     *
     * @return The program type.
     */
    public int getPgmType() {
    	return m_pgmType;
    }

    /**
     * Returns the module name of the currently executing module.
     *
     * @return The module name.
     */
    public String getModuleName() {
        return m_moduleName;
    }

    /**
     * Returns the current instruction offset associated with
     * the source statement currently executing in the module on the thread.
     *
     * @return The instruction offset.
     */
    public int getOffset() {
        return m_offset;
    }

    /**
     * Returns the statement number associated with the source statement
     * currently executing in the module on the thread.
     *
     * @return The source statement number.
     */
    public int getStatement() {
        return m_statement;
    }

    /**
     * Reads the information from the communications connection
     * that is connected to the IBM i.
     *
     * The format of the information read from the connection is
     * AS/400 specific.
     *
     * @param  link    The communications connection that is connected
     *                 to the IBM i.
     *
     * @exception      IOException  If a communications error occurs.
     */
    public void read(CommLink link) throws IOException {
        // Fields are read in a fixed wire order that write() mirrors exactly; reordering either
        // method, or writeSize(), breaks the exchange with the other side.
        m_threadId      = link.readString();
        m_state         = link.readInt();
        // Flags travel as 4-byte ints; only the value 1 counts as true, so any other value,
        // including 2 or -1, reads as false.
        m_isInitialThread = (link.readInt() == 1);
        m_isCurrentThread = (link.readInt() == 1);
        m_isStoppedThread = (link.readInt() == 1);
        m_viewId        = link.readString();
        m_pgmLib        = link.readString();
        m_pgmName       = link.readString();
        m_pgmType       = link.readInt();
        m_moduleName    = link.readString();
        m_offset        = link.readInt() ;
        m_statement     = link.readInt() ;
        // program type 2 has no module name and keeps its original case
        if ( m_pgmType != 2 ) {
            m_pgmLib        = Util.firstUpper(m_pgmLib) ;
            m_pgmName       = Util.firstUpper(m_pgmName) ;
            m_moduleName    = Util.firstUpper(m_moduleName) ;
        }
        else {
            // The module name is still consumed from the stream above to keep the later offset and
            // statement reads aligned, and is only blanked afterwards.
            m_moduleName = "" ;
        }
    }


    /**
     *  Returns the number of bytes required to contain the contents of
     *  the ThreadDescriptor object in a format suitable for
     *  transmission through a communications connection.
     *
     * @param  link    The communications connection that is
     *                 connected to the IBM i.
     *
     * @return         The number of bytes required.
     */
    public int writeSize(CommLink link) {
        // The total must match what write() emits byte for byte. Each int field adds 4, and each
        // string adds whatever the link reports for it.
        int size = 0;
        size += link.writeSize(m_threadId);
        // Three flag ints follow the state int, giving 16 fixed bytes before the view id.
        size += 4 ;  //State;
        size += 4 ;  //InitialThreadFlag
        size += 4 ;  //CurrentThreadFlag
        size += 4 ;  //StoppedThreadFlag
        size += link.writeSize(m_viewId);
        size += link.writeSize(m_pgmLib);
        size += link.writeSize(m_pgmName);
        size += 4 ;  //PgmType;
        size += link.writeSize(m_moduleName);
        size += 4 ;  // Offset
        size += 4 ;  // Statement
        return size;
    }


    /**
     * Writes the information in the ThreadDescriptor object to the
     * communications connection that is connected to the IBM i.
     *
     * The format of the information written to the connection is
     * AS/400 specific.
     *
     * @param  link     The communications connection that is connected
     *                  to the IBM i.
     *
     * @exception IOException  If a communications error occurs.
     */
    public void write(CommLink link) throws IOException {
        link.writeString(m_threadId);
        link.writeInt(m_state);
        // Booleans are encoded as 1 or 0, the same values read() tests for.
        link.writeInt( (m_isInitialThread)? 1 : 0);
        link.writeInt( (m_isCurrentThread)? 1 : 0);
        link.writeInt( (m_isStoppedThread)? 1 : 0);
        link.writeString(m_viewId     );
        link.writeString(m_pgmLib    );
        link.writeString(m_pgmName    );
        link.writeInt   (m_pgmType    );
        link.writeString(m_moduleName );
        link.writeInt   (m_offset   );
        link.writeInt   (m_statement);
    }
}
