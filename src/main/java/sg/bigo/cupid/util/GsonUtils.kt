package sg.bigo.cupid.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * JSON of the beans and string maps that the statistics, charge and follow code send and keep.
 * Text that is not valid JSON reads back as null.
 */
object GsonUtils {
    private val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun bean2Json(bean: Any?): String = gson.toJson(bean)

    @JvmStatic
    fun map2Json(map: Map<String, String>?): String = gson.toJson(map)

    @JvmStatic
    fun <T> json2Bean(json: String?, clazz: Class<T>): T? =
        try {
            gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            null
        }

    @JvmStatic
    fun json2Map(json: String?): Map<String, String>? =
        try {
            gson.fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }
}
