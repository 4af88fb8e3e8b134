/*
 * Single shared Gson instance, reachable from Java as a static field or a static method.
 */
package sg.bigo.cupid.provider

import com.google.gson.Gson

object JsonHolder {
    @JvmField
    val JSON: Gson = Gson()

    @JvmStatic
    fun getInstance(): Gson = JSON
}
