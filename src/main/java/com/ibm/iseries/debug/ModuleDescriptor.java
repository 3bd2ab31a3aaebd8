/*
 * Describes one module and its views, read from a CommLink as a name, a count and that many
 * ViewDescriptor records. A current-view index selects which view the no-argument getters report
 * on. hasMain becomes true during read when any view reports a main entry. read must run before
 * any view accessor, since the view array stays null until then.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;

/**
 * Module descriptor.
 */
public class ModuleDescriptor implements RequestPacketElement, Comparable {

	private String m_moduleName = "";
	private ViewDescriptor[] m_views = null;
	/**
	 * Index into m_views starting at 0, so getCurrentView expects at least one view to have been
	 * read.
	 */
	private int m_currentView = 0;
	private boolean m_javaClass = false;
	private boolean m_hasMain = false;

	public ModuleDescriptor(boolean javaClass) {
		m_javaClass = javaClass;
	}

	/**
	 * toString
	 */
	public String toString() {
		return m_moduleName;
	}

	/**
	 * getModuleName
	 */
	public String getModuleName() {
		return m_moduleName;
	}

	/**
	 * hasMain
	 */
	public boolean hasMain() {
		return m_hasMain;
	}

	/**
	 * hasMain, based on index.
	 */
	public boolean hasMain(int i) {
		// An out-of-range index returns false here rather than throwing, unlike getViewAt and
		// getViewId(int).
		if ((i >= 0) && (i < m_views.length)) {
			return m_views[i].hasMain();
		}
		return false;
	}

	/**
	 * getViewCount
	 */
	public int getViewCount() {
		return m_views.length;
	}

	/**
	 * getCurrentViewIndex
	 */
	public int getCurrentViewIndex() {
		return m_currentView;
	}

	/**
	 * getCurrentView
	 */
	public ViewDescriptor getCurrentView() {
		return m_views[m_currentView];
	}

	/**
	 * setCurrentViewIndex
	 */
	public void setCurrentViewIndex(int i) {
		// Out-of-range indices are ignored, leaving the current view unchanged.
		if ((i >= 0) && (i < m_views.length)) {
			m_currentView = i;
		}
	}

	/**
	 * setCurrentView
	 */
	public void setCurrentView(String viewId) {
		// Stops at the first matching view; if none matches, the current index stays as it was.
		for (int i = 0; i < m_views.length; i++) {
			if (m_views[i].getViewId().equals(viewId)) {
				m_currentView = i;
				break;
			}
		}
	}

	/**
	 * getViewAt
	 */
	public ViewDescriptor getViewAt(int i) {
		return m_views[i];
	}

	/**
	 * getViewId
	 */
	public String getViewId() {
		return m_views[m_currentView].getViewId();
	}

	/**
	 * getViewId
	 */
	public String getViewId(int i) {
		return m_views[i].getViewId();
	}

	/**
	 * getViewType
	 */
	public int getViewType() {
		return m_views[m_currentView].getViewType();
	}

	/**
	 * getViewType
	 */
	public int getViewType(int i) {
		return m_views[i].getViewType();
	}

	/**
	 * Get view index.
	 */
	public int getViewIndex(String viewId) {
		int viewIndex = -1;
		// There is no break, so with duplicate view IDs the last match wins, unlike
		// setCurrentView; -1 means no match.
		for (int i = 0; i < m_views.length; i++) {
			if (viewId.equals(m_views[i].getViewId())) {
				viewIndex = i;
			}
		}
		return viewIndex;
	}

	public void read(CommLink in) throws IOException {
		m_moduleName = in.readString();
		// Non-Java names are normalized with firstUpper on read, while write upper-cases them
		// again, so the shown name differs from the one sent.
		if (!m_javaClass) {
			m_moduleName = Util.firstUpper(m_moduleName);
		}
		int count = in.readInt();
		m_views = new ViewDescriptor[count];
		for (int i = 0; i < count; i++) {
			m_views[i] = new ViewDescriptor();
			m_views[i].read(in);
			if (m_views[i].hasMain()) {
				m_hasMain = true;
			}
		}
	}

	public int writeSize(CommLink out) {
		int size = 0;
		size += out.writeSize(m_moduleName);
		// Four bytes for the view count that write sends with writeInt.
		size += 4;
		for (int i = 0; i < m_views.length; i++) {
			size += m_views[i].writeSize(out);
		}
		return size;
	}

	public void write(CommLink out) throws IOException {
		out.writeString((m_javaClass ? m_moduleName : m_moduleName.toUpperCase()));
		out.writeInt(m_views.length);
		for (int i = 0; i < m_views.length; i++) {
			m_views[i].write(out);
		}
	}

	public int compareTo(Object o) {
		// Compares this name against the other object's toString, so a module can also be compared
		// with a plain name string.
		return m_moduleName.compareTo(o.toString());
	}
}
