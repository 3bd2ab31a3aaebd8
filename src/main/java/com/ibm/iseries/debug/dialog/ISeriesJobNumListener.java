package com.ibm.iseries.debug.dialog;

import java.util.EventListener;

/***************************************************************
* Told by an ISeriesJobNum field when it rejects inserted     *
* text, instead of the field just beeping.                    *
***************************************************************/
public interface ISeriesJobNumListener extends EventListener
{
	/********************************************************
	* Called with the insert offset and the (trimmed) text  *
	* the field rejected.                                   *
	*********************************************************/
	public void jobNumInsertFailed(int offset, String rejectedText);
}
