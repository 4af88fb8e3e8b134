package sg.bigo.bigohttp.stat;

import java.util.ArrayList;

/**
 * Report HTTP call stat.
 */
public interface IReportHttpStat {

    /**
     * Report HTTP call stat.
     */
    void reportHttpStatList(ArrayList<HttpStatUnit> list);
}
