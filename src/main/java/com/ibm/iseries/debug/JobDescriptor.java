/*
 * Describes a job by name, user and number, filled from a CommLink by read and sent back by write
 * in that same three-string order. Sorting is driven by one static sort mode shared by every
 * instance, so setSortMode changes how all descriptors compare, and it should not change while a
 * collection is being sorted.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;

public class JobDescriptor implements RequestPacketElement, Comparable {

	public static final int SORT_JOB_NAME = 0;
	public static final int SORT_JOB_USER = 1;
	public static final int SORT_JOB_NUM = 2;

	/**
	 * Defaults to sorting by user; any value other than the three SORT constants makes compareTo
	 * fall through to toString order.
	 */
	private static int s_sortMode = SORT_JOB_USER;

	private String m_jobName = "";
	private String m_jobUser = "";
	private String m_jobNumber = "";

	public JobDescriptor() {
	}

	/**
	 * getSortMode
	 */
	public static int getSortMode() {
		return s_sortMode;
	}

	/**
	 * setSortMode
	 */
	public static void setSortMode(int type) {
		s_sortMode = type;
	}

	/**
	 * getJobName
	 */
	public String getJobName() {
		return m_jobName;
	}

	/**
	 * getJobUser
	 */
	public String getJobUser() {
		return m_jobUser;
	}

	/**
	 * getJobNumber
	 */
	public String getJobNumber() {
		return m_jobNumber;
	}

	/**
	 * toString
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(m_jobNumber);
		sb.append("/");
		sb.append(m_jobUser);
		sb.append("/");
		sb.append(m_jobName);
		return sb.toString();
	}

	public void read(CommLink in) throws IOException {
		m_jobName = in.readString();
		m_jobUser = in.readString();
		m_jobNumber = in.readString();
		// Only name and user pass through firstUpper; the job number is kept as read, and write
		// later sends the adjusted values.
		m_jobName = Util.firstUpper(m_jobName);
		m_jobUser = Util.firstUpper(m_jobUser);
	}

	public int writeSize(CommLink out) {
		int size = 0;
		size += out.writeSize(m_jobName);
		size += out.writeSize(m_jobUser);
		size += out.writeSize(m_jobNumber);
		return size;
	}

	public void write(CommLink out) throws IOException {
		out.writeString(m_jobName);
		out.writeString(m_jobUser);
		out.writeString(m_jobNumber);
	}

	/**
	 * compareTo
	 */
	public int compareTo(Object o) {
		// Keys cascade: in SORT_JOB_USER mode, two jobs by the same user are ordered by name, then
		// by number. A non-JobDescriptor argument, or an unknown mode, compares by the
		// number/user/name string from toString.
		if (o instanceof JobDescriptor) {
			JobDescriptor target = (JobDescriptor) o;
			switch (s_sortMode) {
			case SORT_JOB_NAME:
				if (!m_jobName.equals(target.m_jobName)) {
					return m_jobName.compareTo(target.m_jobName);
				}
				if (!m_jobUser.equals(target.m_jobUser)) {
					return m_jobUser.compareTo(target.m_jobUser);
				}
				return m_jobNumber.compareTo(target.m_jobNumber);
			case SORT_JOB_USER:
				if (!m_jobUser.equals(target.m_jobUser)) {
					return m_jobUser.compareTo(target.m_jobUser);
				}
				if (!m_jobName.equals(target.m_jobName)) {
					return m_jobName.compareTo(target.m_jobName);
				}
				return m_jobNumber.compareTo(target.m_jobNumber);
			case SORT_JOB_NUM:
				return m_jobNumber.compareTo(target.m_jobNumber);
			}
		}
		return this.toString().compareTo(o.toString());
	}
}
