package sg.bigo.core.component;

import sg.bigo.core.component.bus.ComponentBus;
import sg.bigo.core.component.key.DefaultComponentKey;
import sg.bigo.core.component.model.ComponentModel;

/**
 * The data source of {@link ComponentHost}.
 * Returns the component host information carried.
 */
public interface ComponentProvider {
    DefaultComponentKey getDefaultKey();
    /**
     * The bus that holds the event subscriptions of this host's components.
     */
    ComponentBus getBus();
    <W extends ComponentModel> W getComponent();
}
