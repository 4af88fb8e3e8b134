/*
 * Stand-in for the vivo push SDK, which no registry serves: only the members this project calls,
 * doing no work with vivo servers.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
