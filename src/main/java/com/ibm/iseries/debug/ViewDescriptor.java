package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;

import java.io.IOException;

/**
 * The ViewDescriptor class stores information about a debug view.
 *
 * A ViewDescriptor object contains information about a view.
 *
 */

public class ViewDescriptor implements RequestPacketElement {

    /**
     * View type public constants
     */

    public static final int SOURCE       = 1 ;
    public static final int LISTING      = 2 ;
    public static final int STATEMENT    = 3 ;
    public static final int OTHER        = 4 ;

    /**
     * Compiler id identifiers
     */

    public static final int ILE_C        = 0x50000 ;
    public static final int ILE_CPP      = 0x50001 ;
    public static final int ILE_CL       = 0x60000 ;
    public static final int ILE_COBOL    = 0x70001 ;
    public static final int ILE_RPG      = 0x170002 ;
    public static final int OPM_CL       = 0x60001 ;
    public static final int OPM_COBOL    = 0x70000 ;
    public static final int OPM_RPG      = 0x170001 ;
    public static final int _JAVA        = 0x1D0000 ;
    public static final int HLL_IPA      = 0x1E0000 ;
    /**
     * 0xC3E40000 exceeds Integer.MAX_VALUE, so as an int this constant is negative.
     */
    public static final int ILE_CX       = 0xC3E40000 ;
    public static final int ILE_PLX      = 0x140000 ;

    private String  m_viewId        = "" ;
    private int     m_viewType      = -1 ;
    private int     m_lineCount     =  0 ;
    private boolean m_hasMain       = false ;
    private String  m_viewDesc      = "" ;


    // Compiler Id information
    private int     m_compilerId   = 0 ;


    /**
    * Returns the view identifier.
    *
    * @return        The view identifier.
    */
    public String getViewId() {
        return m_viewId;
    }

    /**
     * Returns the view type for the view descriptor, as defined
     * by the view type constants.
     *
     * @return        The view type.
     */
    public int getViewType() {
        return m_viewType;
    }

    /**
     * Returns a description of the view
     * @return        The view description.
     */
    public String getViewDescription() {
        return m_viewDesc;
    }

    /**
     * Returns the count of source statements in the view data.
     *
     * @return        The count of source statements.
     */
    public int getLineCount() {
        return m_lineCount;
    }

    /**
     * Returns true if the view has a main entry point.
     * @return true if the view has a main.
     */
    public boolean hasMain() {
        return m_hasMain;
    }

    /**
     * Reads the information from the communications connection
     * that is connected to the IBM i.
     * The format of the information read from the connection is
     * IBM i specific.
     *
     * @param  link    The communications connection that is connected
     *                 to the IBM i.
     *
     * @exception      IOException  If a communications error occurs.
     */
    public void read(CommLink link) throws IOException {
        // The read order must match write() and writeSize(): the view id, then three ints, the
        // description, and the compiler id.
        m_viewId        = link.readString();
        m_viewType      = link.readInt() ;
        m_lineCount     = link.readInt() ;
        // The main flag is true only when the int is exactly 1, and write() sends 1 or 0.
        m_hasMain       = (link.readInt() == 1);
        m_viewDesc      = link.readString();
        m_compilerId    = link.readInt();

    }


    /**
     *  Returns the number of bytes required to contain the contents of
     *  the ViewDescriptor object in a format suitable for
     *  transmission through a communications connection.
     *
     * @param  link    The communications connection that is connected
     *                 to the IBM i.
     *
     * @return         The number of bytes required.
     */
    public int writeSize(CommLink link) {
        int size = 0;
        size += link.writeSize(m_viewId);
        // The three fixed ints are the view type, the line count and the main flag. The final 4
        // added after the description is the compiler id.
        size += 4 ;
        size += 4 ;
        size += 4 ;
        size += link.writeSize(m_viewDesc);
        size += 4 ;
        return size;
    }


    /**
     * Writes the information in the ViewDescriptor object to the
     * communications connection that is connected to the IBM i.
     * The format of the information written to the connection is
     * IBM i specific.
     *
     * @param  link     The communications connection that is connected
     *                  to the IBM i.
     *
     * @exception        IOException  If a communications error occurs.
     */
    public void write(CommLink link) throws IOException {
        link.writeString(m_viewId);
        link.writeInt(m_viewType);
        link.writeInt(m_lineCount);
        link.writeInt( (m_hasMain)? 1 : 0);
        link.writeString(m_viewDesc);
        link.writeInt(m_compilerId);
    }


}
