/*
 * Base class for app routes that hands each route's uri prefix to KYIVRouter.RouteItem.
 */
package sg.bigo.cupid.serviceflutter.router

import sg.bigo.kyiv.modules.KYIVRouter

abstract class IAppChannel(uri: String?) : KYIVRouter.RouteItem(uri)
