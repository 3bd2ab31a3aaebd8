/*
 * Holds one message record sent over a CommLink: an identifier, raw replacement bytes, the message
 * file and its library, and three integer fields for type, severity and CCSID. read, writeSize and
 * write all walk the fields in the same order, so a record written by write can be read back field
 * for field by read.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;

import java.io.IOException;

public class ISeriesMessage implements RequestPacketElement {

	public static final int DIAG = 0;
	public static final int INFO = 1;
	public static final int COMP = 2;
	public static final int ESCAPE = 3;

	private String m_msgId = "";
	private byte[] m_replacementData = null;
	private String m_msgFile = "";
	private String m_msgFileLib = "";
	private int m_msgType = -1;
	private int m_severity = -1;
	private int m_ccsid = -1;

	public ISeriesMessage() {
	}

	/**
	 * getMsgId
	 */
	public String getMsgId() {
		return m_msgId;
	}

	/**
	 * getReplacementData
	 */
	public byte[] getReplacementData() {
		return m_replacementData;
	}

	/**
	 * getMsgFile
	 */
	public String getMsgFile() {
		return m_msgFile;
	}

	/**
	 * getMsgFileLibrary
	 */
	public String getMsgFileLibrary() {
		return m_msgFileLib;
	}

	/**
	 * Fields must be consumed in exactly the order write emits them; reordering either method
	 * shifts every later field in the stream.
	 */
	public void read(CommLink in) throws IOException {
		m_msgId = in.readString();
		m_replacementData = in.readBytes();
		m_msgFile = in.readString();
		m_msgFileLib = in.readString();
		m_msgType = in.readInt();
		m_severity = in.readInt();
		m_ccsid = in.readInt();
	}

	/**
	 * Must equal what write produces: each of the three ints counts as four bytes, while the link
	 * sizes the strings and the byte array itself.
	 */
	public int writeSize(CommLink out) {
		int size = 0;
		size += out.writeSize(m_msgId);
		size += out.writeSize(m_replacementData);
		size += out.writeSize(m_msgFile);
		size += out.writeSize(m_msgFileLib);
		size += 4;
		size += 4;
		size += 4;
		return size;
	}

	public void write(CommLink out) throws IOException {
		out.writeString(m_msgId);
		out.writeBytes(m_replacementData);
		out.writeString(m_msgFile);
		out.writeString(m_msgFileLib);
		out.writeInt(m_msgType);
		out.writeInt(m_severity);
		out.writeInt(m_ccsid);
	}
}
