package com.ibm.iseries.debug.util;

/*
 * Description: Marks the descriptors carried inside requests and packets.
 */
public interface RequestPacketElement
{
}
