/*
 * Describes one banner animation between a sender and a receiver, and loads its SVGA animation for
 * display. Subclasses supply the video entity and the dynamic entity. They can use the protected
 * loader, which parses a locally stored file when one exists for the URL, and otherwise downloads
 * the file first and then parses it. Results reach the caller only through the success and error
 * callbacks passed in.
 */
package sg.bigo.cupid.featureroom.cupidroom.banner

import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import sg.bigo.common.AppUtils
import sg.bigo.cupid.download.DownloadTask
import sg.bigo.cupid.download.sgva.SvgaFileUtil
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.util.ResultTask

/**
 * 生成守护数据类，用于做参数传递，显示设置好的预生成守护动画
 */
abstract class BannerAnimEntity(val fromUser: UserBasicInfo, val toUser: UserBasicInfo) {

    /**
     * Builds the dynamic entity that holds the per-animation replacement content for the given
     * view, which may be null.
     */
    abstract fun getDynamicEntity(mGenerateGuardView: SVGAImageView?): SVGADynamicEntity

    /**
     * 获取SVGAVideoEntity对象
     */
    abstract fun getSVGAVideoEntity(
        successCallback: (SVGAVideoEntity) -> Unit,
        errorCallback: () -> Unit)

    /**
     * Resolves the URL to its local file. If that file already exists, it is parsed at once.
     * Otherwise a download starts, and its callback looks the file up again and parses it on
     * success, or reports an error on failure. An empty URL reports an error without downloading.
     */
    protected fun decodeFromInputStream(svgaUrl: String,
                                        successCallback: (SVGAVideoEntity) -> Unit,
                                        errorCallback: () -> Unit) {
        //获取svga文件地址
        val svgaTypeFile = SvgaFileUtil.getSVGAAnimFile(svgaUrl)
        if (svgaTypeFile != null && svgaTypeFile.exists()) {
            //解析svga文件
            decodeFromInputStream(svgaTypeFile, successCallback, errorCallback)
            return
        }
        val callback = object : ResultTask.ResultCallback2 {
            override fun onResult(isSuccess: Boolean) {
                if (isSuccess) {
                    //获取svga文件地址
                    val svgaTypeFile = SvgaFileUtil.getSVGAAnimFile(svgaUrl)
                    if (svgaTypeFile != null && svgaTypeFile.exists()) {
                        //解析svga文件
                        decodeFromInputStream(svgaTypeFile, successCallback, errorCallback)
                        return
                    }
                } else {
                    errorCallback()
                }
            }
        }
        //立即下载svga文件，已存在则直接回调成功
        if (svgaUrl.isNotEmpty()) {
            val svgaFile = SvgaFileUtil.getSVGAAnimFile(svgaUrl)
            if (svgaFile != null && svgaFile.exists()) {
                callback.onResult(true)
                return
            }
            // The download writes to the path resolved for this URL, which is the same path the
            // callback reads back after a successful download.
            val task = DownloadTask(svgaUrl, svgaFile!!, 0)
            task.addCallback(callback)
            task.run()
        } else {
            errorCallback()
        }
    }

    /**
     * Parses the file with a parser built on the application context, using the file's absolute
     * path as the cache key, and forwards completion or error to the matching callback.
     */
    private fun decodeFromInputStream(svgaFile: File,
                                      successCallback: (SVGAVideoEntity) -> Unit,
                                      errorCallback: () -> Unit) {
        //解析svga
        SVGAParser(AppUtils.getContext()).parse(FileInputStream(svgaFile), svgaFile.absolutePath, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                successCallback(videoItem)
            }

            override fun onError() {
                errorCallback()
            }
        }, true)
    }

    /**
     * Adapts the parser's completion interface to the two lambdas, so a subclass can pass it to
     * its own parse calls.
     */
    class DecodeFromAssetsCallback(private val successCallback: (SVGAVideoEntity) -> Unit,
                                   private val errorCallback: () -> Unit
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            successCallback(videoItem)
        }

        override fun onError() {
            errorCallback()
        }
    }
}
