/*
 * Contract for the source text component that SourcePane loads by class name and wraps in a scroll
 * pane. SourcePane forwards its search, scroll, copy, selection and focus calls here and reads
 * getPhysicalLineCount right after setSourceInfo to derive a last line.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;

import javax.swing.JComponent;

public interface SourceView
{
    JComponent getComponent();
    void lookAndFeelModifications(ContextMenu popupMenu);
    void settingsChanged(int typeFlags);
    void init(DebugContext ctxt);
    void cleanUp();

    void setSourceInfo(String lib, String viewId,
                       int firstLine, int startLine, int endLine,
                       String text);
    int getPhysicalLineCount();
    boolean offsetIsVisible(int offset);
    void scrollToOffset(int offset);
    void scrollToOffset(int offset, boolean activate);
    /**
     * SourcePane treats a negative value as no active offset.
     */
    int getActiveOffset();
    void setActiveOffset(int offset);
    void resetActiveOffset();
    void moveCaretToOffset(int offset);
    String getSelectedText();
    int findText(String text, int offset, boolean forward);
    int findTextInLine(String text, int offset, boolean forward);
    void gotoLine(int line);
    void copy();
    boolean getAutoEval();
    void setAutoEval(boolean flag);
    void displayAutoEvalTooltip(String tip);
    void requestFocus();
}
