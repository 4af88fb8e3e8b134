/*
 * Helpers that fetch a field value or a Method from an object's own class and make it accessible.
 * If the lookup fails, they log the error and return null.
 */
package sg.bigo.apm.plugins.trace.matrix.reflect

import java.lang.reflect.Method
import sg.bigo.log.Log

private const val TAG = "ReflectUtils"

fun <T> reflectField(instance: Any, name: String): T? {
    return try {
        // getDeclaredField searches only the runtime class and not its superclasses, so an
        // inherited field gives null.
        instance.javaClass.getDeclaredField(name).also {
            it.isAccessible = true
        }.get(instance) as T
    } catch (e: Throwable) {
        e.printStackTrace()
        Log.e(TAG, e.message)
        null
    }
}

fun reflectMethod(instance: Any, name: String, vararg argTypes: Class<*>): Method? {
    return try {
        instance.javaClass.getDeclaredMethod(name, *argTypes).also {
            it.isAccessible = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e(TAG, e.message)
        null
    }
}
