package sg.bigo.core.component;

import androidx.lifecycle.Lifecycle;

import sg.bigo.core.component.bus.ComponentRegistry;
import sg.bigo.core.component.key.ComponentIdentity;
import sg.bigo.core.component.model.ComponentModel;

/**
 * Host of components: exposes the component provider, identity, registry and lifecycle.
 */
public interface ComponentHost<W extends ComponentModel> {

    ComponentProvider getProvider();

    ComponentIdentity getIdentity();

    ComponentRegistry getRegistry();

    /**
     * Activities and lifecycle services provide this through their own getLifecycle.
     */
    Lifecycle getLifecycle();
}
