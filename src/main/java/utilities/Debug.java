/*
 * Entry point that passes its command-line arguments unchanged to DebuggerFrame.main.
 */
package utilities;

import com.ibm.iseries.debug.DebuggerFrame;

public class Debug {
    
    public static void main(String[] args) {
     
        DebuggerFrame.main(args);
    }
}
