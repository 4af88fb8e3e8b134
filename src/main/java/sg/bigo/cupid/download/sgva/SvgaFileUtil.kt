/*
 * Maps an SVGA url to a file in the svga storage subdirectory, named by IpUtil.toFileName of the
 * url plus an .svga extension. Each lookup of a non-empty url creates the directory if missing but
 * does not create or check the file itself.
 */
package sg.bigo.cupid.download.sgva

import com.tencent.matrix.trace.core.AppMethodBeat
import java.io.File
import live.sg.bigo.svcapi.util.IpUtil
import sg.bigo.cupid.util.StorageUtil

class SvgaFileUtil {
    companion object {
        private val TYPE_SVGA = "svga"

        fun getSVGAAnimFile(url: String): File? {
            AppMethodBeat.i(48448)
            // Empty urls get null and no directory is touched.
            if (url.isEmpty()) {
                AppMethodBeat.o(48448)
                return null
            }
            val cacheDir = File(getCacheDir(), IpUtil.toFileName(url) + "." + TYPE_SVGA)
            return cacheDir.also { AppMethodBeat.o(48448) }
        }

        private fun getCacheDir(): File {
            AppMethodBeat.i(48449)
            val dir = getShowDir()
            if (!dir.exists()) {
                dir.mkdir()
            }
            return File(dir.path).also { AppMethodBeat.o(48449) }
        }

        private fun getShowDir(): File {
            AppMethodBeat.i(48450)
            return File(StorageUtil.getSubDirectory("svga")).also {
                AppMethodBeat.o(48450)
            }
        }
    }
}
