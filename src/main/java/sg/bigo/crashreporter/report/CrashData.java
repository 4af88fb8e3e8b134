/*
 * One crash record that converts itself into a step-counting parameter map for reporting.
 */
package sg.bigo.crashreporter.report;

import sg.bigo.crashreporter.base.StepHashMap;

public interface CrashData {
    StepHashMap<String, String> toParams();
}
