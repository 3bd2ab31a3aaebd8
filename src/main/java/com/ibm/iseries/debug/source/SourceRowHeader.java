/*
 * Contract for the line gutter that SourcePane sets as its row header, repaints on breakpoint
 * changes and queries through containsRow before scrolling to an offset.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;

import javax.swing.JComponent;

public interface SourceRowHeader
{
    JComponent getComponent();
    void lookAndFeelModifications(ContextMenu popupMenu);
    void settingsChanged(int typeFlags);
    void init(DebugContext ctxt);
    void cleanUp();
    void setSourceInfo(String lib, String viewId,
                       int firstLine, int startLine, int endLine);
    void repaint();
    boolean containsRow(int offset);
}
