package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.RegisterEvent;

import java.util.EventListener;

/**
 * The RegisterListener defines the methods necessary for an object to be
 * notified when the registers have changed.
 */
public interface RegisterListener extends EventListener {

    /**
     * Called when the registers have changed.
     */
    public void registersChanged(RegisterEvent e);

}
