/*
 * Stores and reads Java-serialized objects as "<name>.dat" files in the app's files directory,
 * with a "<name>_<statId>" form for per-stat copies. Every public method locks the StatUtils
 * object, so saves, loads, listings and deletes never interleave. getTempStatNamelst returns
 * stored names without the extension, and those names can be passed back to loadStatFile or
 * clearStatFile. Caught exceptions are logged or printed: a failed load returns null, and a failed
 * save writes nothing.
 */
package sg.bigo.cupid.serviceroom.roomstat

import android.content.Context
import live.sg.bigo.svcapi.util.IpUtil
import sg.bigo.log.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OptionalDataException

/**
 *
 * <p>
 * 房间内临时缓存数据的工具
 */
object StatUtils {

    // 读取房间某些状态文件名
    fun getTempStatNamelst(context: Context, fileName: String): List<String> {
        // Takes the same monitor that the @Synchronized methods lock, so a listing cannot overlap
        // a save or a delete.
        return synchronized(this) {
            val list = ArrayList<String>()

            val fs = context.filesDir
            // File.list returns null when the directory cannot be read, and an empty list comes
            // back in that case.
            val files = fs?.list() ?: return list
            for (s in files) {
                // Matches the names written by both overloads of saveStatFile. The returned
                // names drop ".dat", as clearStatFile expects; loadStatFile adds it back.
                if (s.startsWith("${fileName}_") || s == "$fileName.dat") list.add(s.removeSuffix(".dat"))
            }

            list
        }
    }

    // 加载某个定义的状态文件枚举，没有则为空
    fun <T> loadStatFile(context: Context, file: String, clz: Class<T>): T? {
        return synchronized(this) {

            var newFile = file

            // Accepts names with or without the extension, so "room" and "room.dat" both read
            // room.dat.
            if (!newFile.endsWith(".dat")) {
                newFile += ".dat"
            }

            val f = File(context.filesDir, newFile)

            var ins: ObjectInputStream? = null

            try {
                val data = IpUtil.readFile(f)
                if (data != null) {
                    ins = ObjectInputStream(ByteArrayInputStream(data))
                    val o = ins.readObject()
                    // If the object has another type, cast throws ClassCastException, and the
                    // catch below deletes the file.
                    return clz.cast(o)
                } else {
                    return null
                }
            } catch (e: OptionalDataException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassCastException) {
                Log.e("mark", "cast exception: ${e.message}")
                // newFile already ends in ".dat" and clearStatFile appends it again, so the suffix
                // is stripped first.
                clearStatFile(context, newFile.removeSuffix(".dat"))  // 清掉无法解析的文件
            } finally {
                // The finally block also runs after the early returns inside try, so the stream is
                // closed on success too.
                try {
                    ins?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Reached only after one of the caught exceptions.
            null
        }
    }


    @Synchronized
    fun clearStatFile(context: Context, file: String) {
        // Expects a name without the extension: "room" deletes room.dat.
        val s = file + ".dat"
        val f = File(context.filesDir, s)
        IpUtil.deleteFile(f)
    }


    // 保存临时文件到安装目录
    @Synchronized
    fun <T> saveStatFile(context: Context, file: String, statId: String, instance: T) {
        // Example: file "room" with statId "42" writes room_42.dat, which getTempStatNamelst lists
        // as "room_42". Re-entering the same lock is allowed because monitors are reentrant.
        saveStatFile(context, "${file}_$statId", instance)
    }

    // 保存临时文件到安装目录
    @Synchronized
    fun <T> saveStatFile(context: Context, file: String, instance: T) {
        val s = file + ".dat"
        val f = File(context.filesDir, s)

        var out: ObjectOutputStream? = null

        try {
            // The object is serialized in memory first. A non-serializable instance therefore
            // throws before IpUtil.writeFile is called, and the file is left untouched.
            val bos = ByteArrayOutputStream()
            out = ObjectOutputStream(bos)
            out.writeObject(instance)
            out.flush()

            IpUtil.writeFile(f, bos.toByteArray())
        } catch (e: Exception) {
            Log.w("mark", "save stat to file failed", e)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
