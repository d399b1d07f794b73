package com.meltatra.jato;

/**
 * Writes the framework's log messages to standard error. Levels are bit values
 * (for example 8 trace, 32 warning, 256 detail); the system property
 * <code>jato.log.levels</code> holds the mask of the levels written (warnings by default).
 */
public class Log {

    /**
     * Read once when the class loads; a missing or unparsable property gives 32. For example, 40
     * (32 | 8) writes warnings and trace.
     */
    private static final int levels = Integer.getInteger("jato.log.levels", 32).intValue();

    private Log() {
    }

    /**
     * Tells whether messages of the given level are written.
     */
    public static boolean isLevelEnabled(int level) {
        // A message with several bits in its level is written when any one of them is enabled.
        return (levels & level) != 0;
    }

    /**
     * Writes the message if its level is enabled.
     */
    public static void log(int level, String msg) {
        if(isLevelEnabled(level)) {
            System.err.println("[jato " + level + "] " + msg);
        }
    }
}
