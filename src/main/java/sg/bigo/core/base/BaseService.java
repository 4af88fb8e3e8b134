package sg.bigo.core.base;

import androidx.lifecycle.LifecycleService;

import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.model.ComponentModel;

/**
 * Base lifecycle service acting as a component host.
 */
public abstract class BaseService<W extends ComponentModel> extends LifecycleService implements
        ComponentHost<W> {
}
