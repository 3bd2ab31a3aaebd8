package com.ibm.iseries.debug.dialog;

import java.util.EventListener;

/**
 * Told by an ISeriesObjName field when it rejects inserted text, so the listener can make use
 * of it instead of the field just beeping.
 */
public interface ISeriesObjNameListener extends EventListener
{
   /**
    * Called with the insert offset and the (trimmed) text the field rejected.
    */
   public void objNameInsertFailed(int offset, String rejectedText);
}
