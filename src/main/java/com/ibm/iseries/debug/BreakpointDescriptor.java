/*
 * Holds one breakpoint: the view and offset it sits at, its group id, a state code, an optional
 * condition and an optional thread id. The six fields travel over a CommLink in one fixed order
 * shared by read, writeSize and write, so a change to one of those methods must be made in all
 * three. Descriptors order by offset alone, and m_next lets a descriptor sit in a singly linked
 * chain, which the hash bins of Breakpoints use.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.RequestPacketElement;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Raw Comparable: compareTo accepts either another descriptor or an Integer offset, so a sorted
 * list of descriptors can be binary-searched with an Integer key.
 */
public class BreakpointDescriptor implements RequestPacketElement, Comparable
{
   // state constants
   public static final byte REMOVED  = 0;
   public static final byte ENABLED  = 1;
   public static final byte DISABLED = 2;
   public static final byte ERROR    = 3;
   
   
   private String  m_viewId    = "";
   private int     m_offset    = -1;
   private int     m_groupId   = -1;
   /**
    * Stays -1 until a state is given to the six-argument constructor, set or read from a link.
    */
   private int     m_state     = -1;
   private String  m_condition = "";
   private String  m_threadId  = "";
   
   /**
    * Link to the next descriptor in the same hash bin, rewritten by the table that holds it; with
    * a single link a descriptor can sit in only one chain at a time.
    */
   private BreakpointDescriptor m_next = null;
   
   
   public BreakpointDescriptor()
   {
   }
   
   /**
    * Leaves state at -1 and condition and thread id empty.
    */
   public BreakpointDescriptor(String viewId, int offset, int groupId)
   {
     m_viewId    = viewId;
     m_offset    = offset;
     m_groupId   = groupId;
   }
   
   public BreakpointDescriptor(
     String viewId, int offset, int groupId, int state, String condition, String threadId)
   {
     m_viewId    = viewId;
     m_offset    = offset;
     m_groupId   = groupId;
     m_state     = state;
     m_condition = condition;
     m_threadId  = threadId;
   }
   
   /**
    * Copies the six data fields but not m_next, so the copy starts outside any chain.
    */
   public BreakpointDescriptor(BreakpointDescriptor brkDesc)
   {
     m_viewId = brkDesc.m_viewId;
     m_offset = brkDesc.m_offset;
     m_groupId = brkDesc.m_groupId;
     m_state = brkDesc.m_state;
     m_condition = brkDesc.m_condition;
     m_threadId = brkDesc.m_threadId;
   }
   
   /**
    * Picks one of four MRI message formats by whether the condition and thread id are non-empty,
    * always passing the offset as argument 0. For offset 40 with condition "x>1" and no thread id,
    * DBG_OFFSET_COND_BREAK_FMT is formatted with {40, "x>1"}. View, group and state never appear
    * in the text.
    */
   public String toString()
   {
      String brkText = "";
      Object[] args = null;
      int num = m_offset;
       
      // Both strings must be non-null here, as length() is called on them; the field defaults are
      // empty strings.
      if ( m_condition.length() > 0 )
      {
         if ( m_threadId.length() > 0 )
         {
            args = new Object[] { new Integer(num), m_condition, m_threadId };
            brkText = MessageFormat.format(MRI.get("DBG_OFFSET_COND_TBREAK_FMT"), args);
         }
         else
         {
            args = new Object[] { new Integer(num), m_condition };
            brkText = MessageFormat.format(MRI.get("DBG_OFFSET_COND_BREAK_FMT"), args);
         }
      }
      else
      {
         if ( m_threadId.length() > 0 )
         {
            args = new Object[] { new Integer(num), m_threadId };
            brkText = MessageFormat.format(MRI.get("DBG_OFFSET_TBREAK_FMT"), args);
         }
         else
         {
            args = new Object[] { new Integer(num) };
            brkText = MessageFormat.format(MRI.get("DBG_OFFSET_BREAK_FMT"), args);
         }
      }

      return brkText;
   }
   
   public String getViewId()
   {
     return m_viewId;
   }
   
   public void setViewId(String viewId)
   {
     m_viewId = viewId;
   }
   
   public int getOffset()
   {
     return m_offset;
   }
      
   public void setOffset(int offset)
   {
     m_offset = offset;
   }
      
   public int getGroupId()
   {
     return m_groupId;
   }
      
   public void setGroupId(int groupId)
   {
     m_groupId = groupId;
   }
      
   public int getState()
   {
     return m_state;
   }
      
   public void setState(int state)
   {
     m_state = state;
   }
      
   public String getCondition()
   {
     return m_condition;
   }
      
   public void setCondition(String condition)
   {
     m_condition = condition;
   }
      
   public String getThreadId()
   {
     return m_threadId;
   }
      
   public void setThreadId(String threadId)
   {
     m_threadId = threadId;
   }
      
   public BreakpointDescriptor next()
   {
     return m_next;
   }
   
   public void setNext(BreakpointDescriptor brkDesc)
   {
     m_next = brkDesc;
   }
   
   // RequestPacketElement
   public void read(CommLink link) throws IOException
   {
     // Field order must match write and writeSize exactly, or every later field in the packet is
     // misread.
     m_viewId    = link.readString();
     m_offset    = link.readInt();
     m_groupId   = link.readInt();
     m_state     = link.readInt();
     m_condition = link.readString();
     m_threadId  = link.readString();
   }

   /**
    * Counts the bytes write will emit: the link's size for each of the three strings plus 4 for
    * each of offset, group id and state.
    */
   public int writeSize(CommLink link)
   {
      int sz = 0;
      sz += link.writeSize(m_viewId);
      sz += 4;
      sz += 4;
      sz += 4;
      sz += link.writeSize(m_condition);
      sz += link.writeSize(m_threadId);
      return sz;
   }

   public void write(CommLink link) throws IOException
   {
     link.writeString(m_viewId);
     link.writeInt(m_offset);
     link.writeInt(m_groupId);
     link.writeInt(m_state);
     link.writeString(m_condition);
     link.writeString(m_threadId);
   }
   
   // Comparable
   public int compareTo(Object o)
   {
     // Only offsets are compared: two descriptors at the same offset compare equal whatever their
     // group, and an argument that is neither a descriptor nor an Integer also yields 0.
     int compareId = 0;
     
     if ( o instanceof BreakpointDescriptor )
     {
       if ( m_offset < ((BreakpointDescriptor)o).m_offset )
       {
         compareId = -1;
       }
       else if ( m_offset > ((BreakpointDescriptor)o).m_offset )
       {
         compareId = 1;
       }
     }
     else if ( o instanceof Integer )
     {
       // This branch lets Collections.binarySearch find a descriptor by a bare offset, as
       // BreakpointGroup does.
       if ( m_offset < ((Integer)o).intValue() )
       {
         compareId = -1;
       }
       else if ( m_offset > ((Integer)o).intValue() )
       {
         compareId = 1;
       }
     }
     
     return compareId;
   }
}
