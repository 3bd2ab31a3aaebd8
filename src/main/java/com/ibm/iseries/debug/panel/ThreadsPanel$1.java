/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ibm.iseries.debug.panel;

class ThreadsPanel$1
{
}
