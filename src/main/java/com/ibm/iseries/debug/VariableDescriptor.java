package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;

import java.io.IOException;

/**
 * The VariableDescriptor class stores information about a variable or array element.
 */

public class VariableDescriptor implements RequestPacketElement, Comparable {

    /* Variable type constants */
    public static final int NOTYPE  = 0  ;
    public static final int CHAR    = 1  ;
    public static final int CHAR16  = 2  ;
    public static final int BOOL32  = 3  ;
    public static final int CARD16  = 4  ;
    public static final int CARD32  = 5  ;
    public static final int INT16   = 6  ;
    public static final int INT32   = 7  ;
    public static final int FLOAT   = 8  ;
    public static final int DOUBLE  = 9  ;
    public static final int PTR     = 10 ;
    public static final int FCNPTR  = 11 ;
    public static final int MCHADR  = 12 ;
    public static final int STRUCT  = 13 ;
    public static final int ARRAY   = 14 ;
    public static final int ENUM    = 15 ;
    public static final int STRING  = 16 ;
    public static final int PACKED  = 17 ;
    public static final int ZONEDTE = 18 ;
    public static final int ZONEDTS = 19 ;
    public static final int ZONEDLE = 20 ;
    public static final int ZONEDLS = 21 ;
    public static final int BIND16  = 22 ;
    public static final int BIND32  = 23 ;
    public static final int BIND64  = 24 ;
    public static final int TABLE   = 25 ;
    public static final int IND     = 26 ;
    public static final int DATE    = 27 ;
    public static final int TIME    = 28 ;
    public static final int TSTAMP  = 29 ;
    public static final int FIXEDL  = 30 ;
    public static final int STRINGF = 31 ;
    public static final int STRINGU = 32 ;
    public static final int STRINGA = 33 ;
    public static final int INT64   = 34;
    public static final int SCHAR8  = 35;
    public static final int CARD64  = 36;
    public static final int CARD8   = 37;
    public static final int HEX     = 100 ;

    // pointer value that indicates a NULL pointer
    public static final String NULL_PTR = "SPP:*NULL";

    private String  m_viewId = "";
    private int     m_offset;
    private String  m_name       = "";
    private String  m_evalName   = "";
    private int     m_type       = -1 ;
    private String  m_value      = "";
    private String  m_bounds     = "";
    private VariableDescriptor [] m_children = null ;




    public VariableDescriptor() {
    }

    /**
    * Constructs a VariableDescriptor object.
    *
    * @param viewId View ID
    * @param offset Offset
    * @param name Name
    * @param evalName Evaluation name
    * @param type Type
    */
    public VariableDescriptor(String viewId, int offset, String name, String evalName, int type) {
        m_viewId   = viewId;
        m_offset   = offset;
        m_name     = name;
        m_evalName = evalName;
        m_type     = type;
    }

   /**
    * Returns the name of the variable.
    *
    * @return           The variable name
    */
    public String toString() {
        // Names longer than 20 characters are cut to their first 21 characters plus "..."; a
        // 25-character name shows as 21 characters then "...". A null name throws here.
        if (m_name.length() > 20)
            return m_name.substring(0, 21) + "...";
        return m_name;
    }

    /**
     * Returns the unqualified name of the variable.
     *
     * @return           The variable name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the view identifier for the variable.
     *
     * @return           The view identifier.
     */
    public String getViewId() {
        return m_viewId;
    }

    /**
     * Returns the instruction offset of the variable.
     *
     * @return           The instruction offset.
     */
    public int getOffset() {
        return m_offset;
    }

    /**
     * Returns the expression used to query
     * the debug server for the variable.
     *
     * @return           The variable evaluation name.
     */
    public String getEvalName() {
        return(m_evalName);
    }

    /**
     * Returns the variable type of the variable, as defined by the
     * variable type constants in the VariableDescriptor class.
     *
     * @return           The variable type.
     */
    public int getType() {
        return( m_type );
    }

    /**
     * Set the variable type.
     *
     * @param type New variable type.
     */
    public void setType( int type ) {
        m_type = type;
    }

    /**
     * Returns the value associated with the variable.
     *
     * @return           The value of the variable.
     */
    public String getValue() {
        return( m_value );
    }

    /**
     * Set the value of the variable.
     *
     * @param value The new value for the variable.
     */
    public void setValue( String value ) {
        m_value = value;
    }

    /**
     * Returns the array bounds of the variable.
     * The bounds contain only the low bound and high bound of the array,
     * separated by a period (.). For example: 0.9 for an array with values ranging
     * from 0 to 9.
     *
     * @return           The array bounds.
     */
   public String getBounds() {
        return( m_bounds );
    }


    /**
     * Set the array bounds for the variable.
     * The format for the variable array bounds is: lowBound.highBound.
     *
     * @param bounds The array bounds of the variable.
     */
    public void setBounds( String bounds ) {
        m_bounds = bounds;
    }

    /**
     * Return the array low for the variable.
     *
     * @return           The array low bound.
     */
    public int getLowBound() {
        int   bound = -1 ;
        String bounds = m_bounds.trim() ;
        int  dot = bounds.indexOf( '.' ) ;
        // dot > 0 requires at least one character before the dot. "0.9" gives 0, while ".9" or a
        // string with no dot gives -1. A non-numeric prefix throws NumberFormatException.
        if (dot > 0 ) {
            bound = Integer.parseInt(bounds.substring(0, dot)) ;
        }
        return bound ;
    }

    /**
     * Returns true if the variable is pointer and it has a valid value
     * @return true, if pointer has valid address stored in it.
     */
    public boolean isValidPtr()
    {
        // A pointer counts as valid only when it is of type PTR, has a non-empty value, and that
        // value is not the NULL_PTR text.
        if ( m_type == VariableDescriptor.PTR && m_value.length() > 0 &&
             ! (m_value.equals(NULL_PTR)) )
        {
            return true ;
        }
        return false ;
    }

    /**
     * Return the array high bound for the variable.
     *
     * @return           The array high bound.
     */
   public int getHiBound() {
       int bound = -1 ;
       String bounds = m_bounds.trim() ;
       // lastIndexOf takes the text after the final dot. "0.9" gives 9, and "3." throws because
       // the text after the dot is empty.
       int  dot = bounds.lastIndexOf( '.' ) ;
       if (dot > 0 ) {
           bound = Integer.parseInt(bounds.substring(dot + 1 )) ;
       }
       return bound ;
    }

  /**
     * Returns a boolean indicating whether the variable has children.
     * An array or a structure has children variables.
     *
     * @return           True if the variable has children, false otherwise.
     */
    public boolean hasChildren() {
        // A child count of zero or less on read leaves the array null, so a zero-length array only
        // arises if set elsewhere; this test treats any non-null array as having children.
        return ( m_children != null );
    }

    /**
     * Returns the count of the children variables of this variable.
     *
     * @return           The variable child count.
     */
    public int getChildCount() {
        return ( (m_children != null)? m_children.length : 0) ;
    }

    /**
     * Returns an array containing the variable descriptors for all
     * the children variables of this variable. Each of the variable
     * descriptors represents a variable that is part
     * of an array or a structure.
     *
     * @return           A list of child variable descriptors.
     */
    public VariableDescriptor [] getChildren() {
       return ( m_children );
    }

    /**
     * Returns the child variable corresponding to the specified
     * child index.
     *
     * @param index The child index.
     * @return           The specified child variable.
     */
    public VariableDescriptor getChild( int index ) {
       // No bounds or null check; an index out of range, or a call with no children, throws.
       return( m_children[ index ] );
    }

    /**
     * Removes the child variables associated with this variable descriptor.
     */
    public void removeChildren() {
       m_children = null;
    }

    /**
     * Equality method.  This method returns true if the variable type, name, view,
     * offset and children all hold the same values.
     *
     * @param compare  The variable descriptor for comparison.
     *
     * @return          True if the variable descriptors hold the same values.
     */
    public boolean equals(VariableDescriptor compare) {
        /*
         * First check type, name, viewId and offset.
         */
        if (m_type == compare.m_type    &&
            m_evalName.equals(compare.m_evalName) &&
            m_viewId.equals(compare.m_viewId)     &&
            m_offset == compare.m_offset  ) {
            /*
             * Check the children.
             */
            if ( m_children == null && compare.m_children != null)
                return false;
            if ( (m_children != null && compare.m_children == null))
                return false;
            if (m_children != null && compare.m_children != null) {
                if (m_children.length != compare.m_children.length)
                    return false;
                for (int i = 0; i < m_children.length; i++) {
                    // The comparison recurses, so each nested child is compared with the same
                    // type, evalName, view and offset rules in order.
                    if ( ! m_children[i].equals(compare.m_children[i]) )
                        return false;
                }

            }
            return true;
        }
        else
            return false;
    }

    /**
     * Reads the information from the communications connection
     * that is connected to the AS/400.
     * The format of the information read from the connection is
     * AS/400 specific.
     *
     * @param  link      The communications connection that is connected
     *                   to the AS/400.
     *
     * @exception        IOException  If a communications error occurs.
     */
    public void read(CommLink link) throws IOException {
        // Children are read depth-first right after the parent's count. The layout is parent
        // fields, the count, then each complete child subtree.
        int child_count;
        m_viewId   = link.readString();
        m_offset   = link.readInt();
        m_name     = link.readString();
        m_evalName = link.readString();
        m_type     = link.readInt();
        m_value    = link.readString() ;
        m_bounds   = link.readString();
        // A negative or zero count leaves m_children as it was before the read, so reusing a
        // descriptor can keep stale children.
        if ( (child_count = link.readInt()) > 0) {
            m_children = new VariableDescriptor[child_count];
            for (int i=0; i < child_count; i++) {
                m_children[i] = new VariableDescriptor();
                m_children[i].read(link);
            }
        }
    }


    /**
     *  Returns the number of bytes required to contain the contents of
     *  the VariableDescriptor object in a format suitable for
     *  transmission through a communications connection.
     *
     * @param  link     The communications connection that is connected
     *                  to the AS/400.
     *
     * @return          The number of bytes required.
     */
    public int writeSize(CommLink link) {
        int size = 0;
        size += link.writeSize(m_viewId);
        // The three fixed ints are the offset, the type and the child count, matching the order in
        // write().
        size += 4 ;
        size += link.writeSize(m_name);
        size += link.writeSize(m_evalName) ;
        size += 4 ;
        size += link.writeSize(m_value);
        size += link.writeSize(m_bounds);
        size += 4 ;

        /*
         * Descend into children and calculate their size too if
         * they exist.
         */
       if (m_children != null) {
           // Sizes are summed recursively, following the same depth-first order that write() uses
           // for the children.
           for (int i=0; i < m_children.length; i++)
               size += m_children[i].writeSize(link);
       }
       return size;
    }


    /**
     * Writes the information in the VariableDescriptor object to the
     * communications connection that is connected to the AS/400.
     * The format of the information written to the connection is
     * AS/400 specific.
     *
     * @param  link           The communications connection that is connected
     *                        to the AS/400.
     *
     * @exception IOException  If a communications error occurs.
     */
    public void write(CommLink link) throws IOException {
        link.writeString(m_viewId);
        link.writeInt(m_offset);
        link.writeString(m_name);
        link.writeString(m_evalName);
        link.writeInt(m_type);
        link.writeString(m_value);
        link.writeString(m_bounds);
        if ( m_children != null) {
            link.writeInt( m_children.length );
            for (int i=0; i < m_children.length; i++)
                m_children[i].write(link);
        }
        else {
            // A null child array is sent as a count of 0, which read() turns back into null.
            link.writeInt( 0 );
        }
    }

	/**
	 * Ordering is by m_name only. Other objects are compared with their toString() text, which for
	 * a VariableDescriptor would be the truncated form. A null argument throws.
	 */
	public int compareTo(Object obj) {
		if ( obj instanceof VariableDescriptor) {
			return(m_name.compareTo(((VariableDescriptor) obj).m_name)) ;
		}
		else {
			return(m_name.compareTo(obj.toString())) ;
		}
	}


} //class VariableDescriptor
