/*
 * Abstract subclass of WebEventListener that declares no members of its own.
 */
package sg.bigo.cupid.featurewebpage.f;

import sg.bigo.cupid.featurewebpage.WebEventListener;

public abstract class WebFeatureBase extends WebEventListener {}
