/*
 * A gate that always refuses reuse: canReuse returns false unconditionally.
 */
package sg.bigo.dynamic.impl;

import sg.bigo.dynamic.CheckGate;

public final class NoReuseGate implements CheckGate {
    @Override
    public boolean canReuse() {
        return false;
    }
}
