/*
 * Holds an EVAL_VAR request for one or more variable descriptors. It writes the panel type, the
 * variable mask, the descriptor count and then each descriptor. Elements of the list are cast to
 * VariableDescriptor whenever they are written or sized.
 */
package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

public class EvalVarRequest extends DebuggerRequest {

    private int m_panelType = -1;

    private int m_varMask = 0;

    private ArrayList m_descriptors = null;

    public EvalVarRequest(int panelType, int varMask,
            VariableDescriptor varDescriptor) {
        super(EVAL_VAR);
        m_panelType = panelType;
        m_varMask = varMask;
        m_descriptors = new ArrayList();
        m_descriptors.add(varDescriptor);
    }

    /**
     * Stores the caller's list, not a copy, so cleanUp empties that list too.
     */
    public EvalVarRequest(int panelType, int varMask,
            ArrayList varDescriptorList) {
        super(EVAL_VAR);
        m_panelType = panelType;
        m_varMask = varMask;
        m_descriptors = varDescriptorList;
    }

    public void write(CommLink c) throws IOException {
        c.writeInt(m_panelType);
        c.writeInt(m_varMask);

        int size = m_descriptors.size();
        c.writeInt(size);
        for (int i = 0; i < size; i++) {
            ((VariableDescriptor) m_descriptors.get(i)).write(c);
        }
    }

    public int writeSize(CommLink c) {
        int size = 0;
        // 4 for panelType; with two descriptors of 10 bytes each, the total is 4 + 4 + 4 + 20 =
        // 32.
        size += 4;
        // varMask
        size += 4;

        int descriptorCount = m_descriptors.size();
        // array count
        size += 4;
        for (int i = 0; i < descriptorCount; i++) {
            size += ((VariableDescriptor) m_descriptors.get(i)).writeSize(c);
        }
        return size;
    }

    public void cleanUp() {
        m_descriptors.clear();
        m_descriptors = null;
    }

}
