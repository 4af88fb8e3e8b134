package sg.bigo.core.component;

import androidx.lifecycle.Lifecycle;

import sg.bigo.core.lifecycle.LifecycleComponent;

/**
 * A component that lives with the lifecycle of its host.
 */
public abstract class AbstractComponent extends LifecycleComponent {
    public AbstractComponent(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
