/*
 * Describes a monitored variable by name, view ID and offset, plus program library, program name,
 * program type, module and variable type. One constructor is empty and is meant for read. The
 * second looks up the program details through a PgmManager by view ID, and the third takes them
 * directly without a view ID. Only name, view ID and offset travel through read, writeSize and
 * write.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;

import java.io.IOException;

public class MonitorDescriptor implements RequestPacketElement, Comparable {

	private String m_name = "";
	private String m_viewId = "";
	private int m_offset = -1;
	private String m_pgmLib = "";
	private String m_pgmName = "";
	private int m_pgmType = -1;
	private String m_module = "";
	private int m_varType = -1;

	public MonitorDescriptor() {
	}

	public MonitorDescriptor(PgmManager m, String name, String viewId, int offset) {
		m_name = name;
		m_viewId = viewId;
		m_offset = offset;
		// The view ID must be known to the manager; program and module details are copied once
		// here and are not refreshed when setViewId later changes the view.
		PgmDescriptor pgm = m.getProgram(m_viewId);
		m_pgmLib = pgm.getPgmLibrary();
		m_pgmName = pgm.getPgmName();
		m_pgmType = pgm.getPgmType();
		m_module = m.getModuleName(m_viewId);
	}

	/**
	 * No view ID is set here, so m_viewId stays empty until setViewId is called.
	 */
	public MonitorDescriptor(int offset, String pgmLib, String pgmName, int pgmType, String module, String varName,
			int varType) {
		m_name = varName;
		m_offset = offset;
		m_pgmLib = pgmLib;
		m_pgmName = pgmName;
		m_pgmType = pgmType;
		m_module = module;
		m_varType = varType;
	}

	/**
	 * toString
	 */
	public String toString() {
		return m_name;
	}

	/**
	 * getName
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * getViewId
	 */
	public String getViewId() {
		return m_viewId;
	}

	/**
	 * setViewId
	 */
	public void setViewId(String viewId) {
		m_viewId = viewId;
	}

	/**
	 * getOffset
	 */
	public int getOffset() {
		return m_offset;
	}

	/**
	 * getPgmLibrary
	 */
	public String getPgmLibrary() {
		return m_pgmLib;
	}

	/**
	 * getPgmName
	 */
	public String getPgmName() {
		return m_pgmName;
	}

	/**
	 * getPgmType
	 */
	public int getPgmType() {
		return m_pgmType;
	}

	/**
	 * getModuleName
	 */
	public String getModuleName() {
		return m_module;
	}

	/**
	 * getVarType
	 */
	public int getVarType() {
		return m_varType;
	}

	/**
	 * setVarType
	 */
	public void setVarType(int type) {
		m_varType = type;
	}

	public void read(CommLink in) throws IOException {
		m_name = in.readString();
		m_viewId = in.readString();
		m_offset = in.readInt();
	}

	public int writeSize(CommLink out) {
		int size = 0;
		size += out.writeSize(m_name);
		size += out.writeSize(m_viewId);
		// The offset counts as four bytes, matching the writeInt in write.
		size += 4;
		return size;
	}

	public void write(CommLink out) throws IOException {
		out.writeString(m_name);
		out.writeString(m_viewId);
		out.writeInt(m_offset);
	}

	/**
	 * Orders by name against the other object's toString, which for another MonitorDescriptor is
	 * its name.
	 */
	public int compareTo(Object o) {
		return m_name.compareTo(o.toString());
	}
}
