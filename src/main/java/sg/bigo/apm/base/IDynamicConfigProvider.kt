/*
 * Supplies dynamic configuration as a JSON object each time it is asked.
 */
package sg.bigo.apm.base

import org.json.JSONObject

interface IDynamicConfigProvider {

    fun provide(): JSONObject

}
