package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.DebugFrame;
import com.ibm.iseries.debug.DebuggerFrame;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFrame;

/*
   Receive request from service to launch graphical debug session.
*/
public class GraphicalDebugPacket extends DebugManagerPacket {

    private String m_user = ""; /* User profile */
    private String m_jobId = "";  /* job Name (and id if there are multiple) */
	private String m_system = "";  /* system name */

    public GraphicalDebugPacket(){
        super(GRAPHICAL_DEBUG);
    }


    /**
     * Strings are read in the order the service writes them, user then job; length is not used.
     */
    public void read(CommLink comm, int length) throws IOException{

        // Read in the payload specific to this packet type
        m_user = comm.readString();
        m_jobId = comm.readString();
        // get the system from the comm link
        m_system = comm.getSystem();

        m_jobId = Util.firstUpperJobId(m_jobId);
    }// end read

    /**
     * The clock is posted before the debugger frame is launched and retracted after the frame is
     * shown.
     */
    public void run(){
		String msg;

        DebugManager.instance().postClock();

		Object parameterArray [] = new Object[1];
		parameterArray[0] = m_jobId;
		msg = MessageFormat.format(MRI.get("DBGMGR_START_DEBUG_ISSUED_FMT"), parameterArray);
        DebugManager.instance().logMsg(msg);

		msg = MRI.get("DBGMGR_STARTING_DEBUGGER");
        DebugManager.instance().logMsg(msg);
		// Arguments are built as a command line: -s system, -u user, -j job.
		String [] argv = new String [6];
		argv[0] = "-s";
		argv[1] = m_system;
		argv[2] = "-u";
		argv[3] = m_user;
		argv[4] = "-j";
		argv[5] = m_jobId;
		DebuggerFrame.main(argv);
		// The frame created by DebuggerFrame.main is taken as the last context and shown.
		DebugFrame last = (DebugFrame)DebugFrame.getLastContext();
		JFrame frame = last.getJFrame();
		frame.show();

        DebugManager.instance().retractClock();
    }
}
