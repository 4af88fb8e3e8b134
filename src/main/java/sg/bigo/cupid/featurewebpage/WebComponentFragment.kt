/*
 * Hosts a WebComponent in a fragment and loads each page only after an auth token has been
 * requested for its url. onCreateView inflates the view, wires the callbacks, and takes the url
 * from the arguments unless one is already stored. loadUrl asks AppAuthTokenHelper for a token,
 * and a weakly held listener posts to the UI handler to load the url with the token appended, or
 * the bare url plus an error toast. Page finish and load errors inject a hashchange script.
 * onDestroyView destroys the component and nulls it, so late token callbacks do nothing.
 */
package sg.bigo.cupid.featurewebpage

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import com.tencent.smtt.sdk.WebView
import java.lang.ref.WeakReference
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.cupid.webpage.IWebFragment
import sg.bigo.cupid.webpage.IWebListener
import sg.bigo.cupid.webpage.webtoken.AppAuthTokenHelper
import sg.bigo.log.Log
import sg.bigo.web.auth.AuthTokenListener
import sg.bigo.web.auth.WebAuthManager

class WebComponentFragment : BaseFragment(), WebComponent.ActionProxy, IWebFragment {

    private var webComponent: WebComponent? = null
    private var listener: IWebListener? = null

    /**
     * A value of 0 means no statistics handler is set. It comes from the "report_uri" argument,
     * and getInt gives 0 when that argument is missing.
     */
    private var reportUri: Int = 0

    /**
     * Holds the last url passed to loadUrl. Because it outlives the view, a recreated view reloads
     * it instead of reading the arguments again.
     */
    private var url = ""
    /**
     * Filled once, on the first page start, and not overwritten after that.
     */
    private var firstUrl = ""

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    /**
     * True only while the fragment is attached to an activity that is not finishing.
     */
    fun isHostActivityValid(): Boolean {
        val hostActivity = activity
        return hostActivity != null && !hostActivity.isFinishing
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        if (null != bundle) {
            reportUri = bundle.getInt("report_uri")
        }
        val rootView = inflater.inflate(R.layout.webpage_fragment_web_component, container, false)
        // If the lookup finds nothing, webComponent stays null and every later ?. call on it is
        // skipped.
        webComponent = rootView.findViewById<View>(R.id.v_web_component) as WebComponent?
        webComponent?.setActionProxy(this)
        webComponent?.initWebViewSettings()
        webComponent?.setShowTopProgressBar(true)
        webComponent?.addClientCallbackHandlers(yyWebViewClient)
        webComponent?.addChromeCallbackHandlers(webChromeClient)
        if (reportUri != 0) {
            webComponent?.setStatisticHandlerParams(reportUri, false)
        }
        // "key_url" and "report_uri" are the same keys as KEY_URL and REPORT_URI below.
        if (TextUtils.isEmpty(url)) {
            if (null != bundle) {
                url = bundle.getString("key_url").orEmpty()
                loadUrl(url)
            }
        } else {
            loadUrl(url)
        }
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        WebAuthManager.getInstance().service.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The component is removed from its parent before destroySelf. Setting the field to null
        // makes any pending token callback return without loading.
        webComponent?.also { component ->
            if (null != component.parent) {
                (component.parent as ViewGroup).removeView(component)
            }
            component.destroySelf()
            webComponent = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webComponent?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setWebListener(listener: IWebListener) {
        this.listener = listener
    }

    override fun changeRightButton(text: String, url: String) {
        Log.i(TAG, "web fragment can not onChangeRightButton")
    }

    /**
     * Progress UI is not supported here, so this and dismissProgress do nothing.
     */
    override fun showProgressMessage(message: String) {
    }

    override fun dismissProgress() {
    }

    override fun removeLifecycleObserver(lifecycleObserver: LifecycleObserver?): Boolean {
        return false
    }

    /**
     * Does nothing if setWebListener was never called.
     */
    override fun closeView() {
        listener?.close()
    }

    private fun loadUrl(url: String) {
        // An empty url is ignored and leaves the stored url unchanged.
        if (TextUtils.isEmpty(url)) {
            return
        }
        this.url = url
        AppAuthTokenHelper.getAuthToken(url, LoadGetAuthTokenListener(this, url))
    }

    private class LoadGetAuthTokenListener(
        webFragment: WebComponentFragment,
        private val url: String) : AuthTokenListener.AuthTokenListenerStub() {

        /**
         * Held weakly so that a pending token request does not keep the fragment alive.
         */
        private val webFragmentReference: WeakReference<WebComponentFragment> = WeakReference(webFragment)

        override fun onError(reason: Int) {
            // A null token takes the error branch below, so the bare url is still loaded, with a
            // toast.
            loadUrlAfterTokenCallback(null, 0)
        }

        @Throws(RemoteException::class)
        override fun onResult(resCode: Int, seqId: Int, authToken: String, status: Int) {
            loadUrlAfterTokenCallback(authToken, seqId)
        }

        private fun loadUrlAfterTokenCallback(authToken: String?, seqId: Int) {
            val webFragment = webFragmentReference.get() ?: return
            // Drops the result if the fragment is leaving its activity.
            if (webFragment.isDetached || webFragment.isRemoving) {
                return
            }
            // The load runs on mUIHandler, so the WebView is touched from that handler's thread.
            webFragment.mUIHandler.post(object : Runnable {
                override fun run() {
                    // The view may have been destroyed between posting and running.
                    if (webFragment.webComponent == null) {
                        return
                    }
                    var url = url
                    if (!TextUtils.isEmpty(authToken)) {
                        // The token and seqId are added by UrlTokenAppender, and the result
                        // replaces the local url only.
                        url = UrlTokenAppender.appendToken(url, authToken, seqId)
                    } else {
                        // has error
                        ToastUtils.showToast(R.string.page_error, Toast.LENGTH_SHORT)
                    }
                    webFragment.webComponent?.loadUrl(url)
                }
            })
        }
    }

    private val webChromeClient = object : WebTitleListener() {
        override fun onReceivedTitle(view: WebView, title: String) {
            Log.i(TAG, "web title $title")
        }
    }

    private val yyWebViewClient = object : WebEventListener() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Once firstUrl is set, later page starts leave it alone.
            if (!TextUtils.isEmpty(firstUrl)) {
                return
            }
            // The WebView's current url is preferred over the url passed to the callback.
            if (view != null && view.url != null && view.url.isNotEmpty()) {
                firstUrl = view.url
                return
            }
            url?.let {
                if (it.isNotEmpty()) {
                    firstUrl = it
                }
            }
        }

        override fun onPageFinished(url: String?) {
            injectHashChangeListener()
        }

        // Injecting on error as well as on finish means error pages get the hash listener too.
        override fun onReceivedError(errorCode: Int, description: String?) {
            injectHashChangeListener()
        }
    }

    /**
     * 页面 hash 变化时通知 HelloJsInterface
     */
    private fun injectHashChangeListener() {
        // The script runs as a javascript: url through the same component and registers a
        // hashchange handler that calls window.HelloJsInterface.hashDidChange.
        webComponent?.loadUrl("javascript:" +
            "window.addEventListener('hashchange', " +
            "function()" +
            "{window.HelloJsInterface.hashDidChange()}, " +
            "false);")
    }

    companion object {
        const val KEY_URL = "key_url"
        const val REPORT_URI = "report_uri"
        private const val TAG = "WebComponentFragment"
    }
}
