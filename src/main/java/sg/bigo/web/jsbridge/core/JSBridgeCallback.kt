package sg.bigo.web.jsbridge.core

/** The name the app's bridge methods use for the bridge's result sink. */
typealias JSBridgeCallback = ResponseCallback
