package sg.bigo.cupid.featurewebpage.jsbridge

import sg.bigo.cupid.featurewebpage.d.WebHost

/** The bridge methods' name for the web component's host, which `d/WebHost` holds. */
typealias IWebComponentProvider = WebHost
