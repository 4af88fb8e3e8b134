package sg.bigo.cupid.common.coroutines

import android.os.Handler
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * 将一个[Handler]转换为[MainCoroutineDispatcher]。
 *
 * @param name 可选的名字
 */
@JvmName("from")
fun Handler.asFastCoroutineDispatcher(name: String? = null): MainCoroutineDispatcher = FastHandlerContext(this, name)
