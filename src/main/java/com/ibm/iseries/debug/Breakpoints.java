/*
 * Stores breakpoint descriptors in a chained hash table keyed by offset, holding one descriptor
 * per offset. put either updates the descriptor already at that offset or links the new one at the
 * head of its bin, growing the table first once the count reaches three quarters of the capacity.
 * Bins are walked through each descriptor's next link, and the list-returning methods gather every
 * bin's entries and sort them by offset, optionally keeping only one group id.
 */
package com.ibm.iseries.debug;

import java.util.ArrayList;
import java.util.Collections;

public class Breakpoints
{
   /**
    * Starting capacity; with load factor 0.75 the first limit is 7, so the eighth new offset
    * triggers the first growth.
    */
   private static final int TABLE_SIZE = 10;
   
   private BreakpointDescriptor[] m_table = null;
   private int  m_tableSize = TABLE_SIZE;
   private int  m_count = 0;
   private int  m_limit = 0;
   
   public Breakpoints()
   {
      m_table = new BreakpointDescriptor[m_tableSize];
      m_limit = (int)(m_tableSize * 0.75);
   }

   public void cleanUp()
   {
      BreakpointDescriptor nextbrk = null;
      BreakpointDescriptor brk     = null;
      
      for ( int idx = 0; idx < m_tableSize; ++idx )
      {
         brk = m_table[idx];
         while ( brk != null )
         {
            nextbrk = brk.next();
            brk.setNext(null);
            brk = nextbrk;
         }
         m_table[idx] = null;
      }
      // The table becomes null, so the object must not be used afterwards; unlinking each chain
      // first leaves the descriptors without stale next links.
      m_table = null;
   }
   
   public int getCount()
   {
      return m_count;
   }

   // get count of breakpoints in just this group
   int getCount(int groupId)
   {
     // Scans every bin, since entries are keyed by offset and not by group.
     int count = 0;

     if ( m_count == 0 )
     {
       return count;
     }
     
     BreakpointDescriptor brk     = null;
     for ( int idx = 0; idx < m_tableSize; ++idx )
     {
       for ( brk = m_table[idx]; brk != null; brk = brk.next() )
       {
         if ( brk.getGroupId() == groupId )
         {
           count++;
         }
       }
     }
     
     return count;
   }

   // does group have breakpoints in this table
   boolean containsGroup(int groupId)
   {
     boolean contains = false;

     if ( m_count == 0 )
     {
       return contains;
     }
     
     BreakpointDescriptor brk     = null;
     for ( int idx = 0; !contains && idx < m_tableSize; ++idx )
     {
       brk = m_table[idx];
       
       for ( ; brk != null; brk = brk.next() )
       {
         if ( brk.getGroupId() == groupId )
         {
           contains = true;
           break;
         }
       }
     }

     return contains;
   }
   
   
   public boolean breakpointExists(int offset)
   {
      return getDescriptor(offset) != null;
   }
   
   
   public BreakpointDescriptor getDescriptor(int offset)
   {
      // If count = 0 -> nothing to be found
      if ( m_count == 0 )
      {
         return null;
      }
      BreakpointDescriptor brkDesc = null;
      int     index   = hash(offset, m_table.length);
      
      brkDesc = m_table[index];
      
      while ( brkDesc != null )
      {
         if ( brkDesc.getOffset() == offset )
         {
            // A descriptor with a negative group id counts as absent, so breakpointExists is false
            // for it too; the search stops at the first offset match either way.
            if ( brkDesc.getGroupId() < 0 )
            {
               brkDesc = null;
            }
            break;
         }
         brkDesc = brkDesc.next();
      }

      return brkDesc;
   }

   /**
    * Takes every descriptor whatever its group id, negative ones included, and appends to the
    * caller's list without clearing it.
    */
   public void getDescriptors(ArrayList breakpoints)
   {
     if ( m_count > 0 )
     {
       ArrayList temp = new ArrayList();
       BreakpointDescriptor brk = null;
       for ( int idx = 0; idx < m_tableSize; ++idx )
       {
         for ( brk = m_table[idx]; brk != null; brk = brk.next() )
         {
           temp.add(brk);
         }
       }
       // Sorting uses the descriptors' offset comparison, giving ascending offsets.
       Collections.sort(temp);
       breakpoints.addAll(temp);
       temp.clear();
     }
   }
   
   public ArrayList getDescriptors()
   {
     ArrayList breakpoints = new ArrayList();
     getDescriptors(breakpoints);
     return breakpoints;
   }

   public void getDescriptors(ArrayList breakpoints, int groupId)
   {
     if ( m_count > 0 )
     {
       ArrayList temp = new ArrayList();
       BreakpointDescriptor brk = null;
       for ( int idx = 0; idx < m_tableSize; ++idx )
       {
         for ( brk = m_table[idx]; brk != null; brk = brk.next() )
         {
           if ( brk.getGroupId() == groupId )
           {
             temp.add(brk);
           }
         }
       }
       Collections.sort(temp);
       breakpoints.addAll(temp);
       temp.clear();
     }
   }
   
   public ArrayList getDescriptors(int groupId)
   {
     ArrayList breakpoints = new ArrayList();
     getDescriptors(breakpoints, groupId);
     return breakpoints;
   }

   /**
    * The argument is stored only when its offset is new; for an existing offset its group, state,
    * condition and thread id are copied onto the stored descriptor, and its view id is not.
    */
   public void put(BreakpointDescriptor brkDesc)
   {
     
      int index = hash(brkDesc.getOffset(), m_table.length);
      BreakpointDescriptor brk = m_table[index];
      
      // search bins to see if breakpoint already exists
      while ( brk != null )
      {
         if ( brk.getOffset() == brkDesc.getOffset() )
         {
            brk.setGroupId(brkDesc.getGroupId());
            brk.setState(brkDesc.getState());
            brk.setCondition(brkDesc.getCondition());
            brk.setThreadId(brkDesc.getThreadId());
            return;
         }
         brk = brk.next();
      }
      
      // Growth is checked only for new offsets and before linking, so the bin index must be
      // recomputed for the new capacity.
      if ( m_count >= m_limit )
      {
         rehash();

         index = hash(brkDesc.getOffset(), m_table.length);
      }

      brkDesc.setNext(m_table[index]);
      m_table[index] = brkDesc;
      m_count++;
   }
   
   /**
    * Unlinks the first descriptor at this offset whatever its group id; an absent offset leaves
    * the table unchanged.
    */
   public void remove(int offset)
   {
      BreakpointDescriptor brk  = null;
      BreakpointDescriptor last = null;
      int index = hash(offset, m_table.length);
      
      brk = m_table[index];
      
      while ( brk != null )
      {
         if ( brk.getOffset() == offset )
         {
            if ( last != null )
            {
               last.setNext(brk.next());
            }
            else
            {
               m_table[index] = brk.next();
            }
            
            m_count--;
            break;
         }
         
         last = brk;
         brk = brk.next();
      }
   }
   
   // clear all breakpoint table entries, make empty
   public void removeAll()
   {
      // Capacity and limit keep their grown values.
      for ( int x = 0; x < m_table.length; ++x )
      {
        m_table[x] = null;
      }
      m_count = 0;
   }
   
   
   private void rehash()
   {
      int oldCapacity = m_table.length;
      BreakpointDescriptor[] oldList = m_table;

      // Capacity goes 10, 21, 43, 87 with limits 7, 15, 32, 65; each entry is relinked at the head
      // of its new bin, so order within a bin can reverse.
      m_tableSize = m_tableSize * 2 + 1;
      m_table = new BreakpointDescriptor[m_tableSize];
      m_limit = (int)(m_tableSize * 0.75);
      
      BreakpointDescriptor oldNext   = null;
      BreakpointDescriptor oldEntry  = null;
      
      for ( int i = 0; i < oldCapacity; ++i )
      {
         for ( oldEntry = oldList[i]; oldEntry != null; oldEntry = oldNext )
         {
            oldNext = oldEntry.next();
            int index = hash(oldEntry.getOffset(), m_tableSize);
            
            oldEntry.setNext(m_table[index]);
            m_table[index] = oldEntry;
         }
         oldList[i] = null;
      }
   }
   
   // calculate hash using multiplication method
   private int hash(int key, int capacity)
   {
      double  A     = 0.6180339887;		// A = (sqrt(5) -1)/2
      
      // Multiplicative hashing: for key 10 and capacity 10 the product is 6.180339887, the
      // fraction 0.180339887 and the index 1. Since floor is used, the fraction stays in [0,1) for
      // negative offsets too, so the index is never negative.
      double  product  = (double)key * A;
      double  frac     = product - Math.floor(product);
      int     hashVal  = (int)(capacity * frac);
      return  hashVal;
   }
}
