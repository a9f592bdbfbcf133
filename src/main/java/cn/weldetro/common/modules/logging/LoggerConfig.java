/*
 * Mutable settings read by Logger's dispatch and setup. Printing and file writing both default to
 * on, and the path and name start as null. Each setter returns this for chaining, except
 * setLogFileName, which must come last in a chain.
 */
package cn.weldetro.common.modules.logging;

public final class LoggerConfig {
    private boolean printEnabled = true;
    private boolean writeEnabled = true;
    private String logFilePath;
    private String fileName;

    public LoggerConfig setPrintEnabled(boolean enabled) {
        printEnabled = enabled;
        return this;
    }
    public LoggerConfig setWriteEnabled(boolean enabled) {
        writeEnabled = enabled;
        return this;
    }
    public LoggerConfig setLogFilePath(String path) {
        logFilePath = path;
        return this;
    }
    public void setLogFileName(String name) {
        fileName = name;
    }

    public boolean isPrintEnabled() { return printEnabled; }
    public boolean isWriteEnabled() { return writeEnabled; }
    public String getLogFilePath() {return logFilePath;}
}
