package sg.bigo.bigohttp.hostreplace;

/**
 * <p> IHostSwitcher interface. </p>
 */
public interface IHostSwitcher {
    /**
     * Given the current host, returns the host to substitute for it.
     */
    public String getNewHost(String ownHost);
}
