package sg.bigo.opensdk.api;

import sg.bigo.opensdk.util.Logger;

/**
 * Debug output, log routing and the developer mock for the engine.
 */
public interface IDebugger {
    /**
     * Return all the debug info about multimedia and net status
     *
     * @return all the debug info
     */
    String printDebugInfo();

    /**
     * Set logger for log printing, you can use this logs to
     * check SDK operations.
     *
     * @param printer the printer of log.
     */
    void setLogger(Logger.LogPrinter printer);


    /**
     * Enable debug mode
     *
     * @param enable
     */
    void enableDebug(boolean enable);


    /**
     * @return get dev mock instance
     */
    IDeveloperMock getDeveloperMock();
}
