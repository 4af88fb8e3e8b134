/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings;

/** Creates the objects of a settings group's object-typed values (the app's groups have none). */
public abstract class InstanceCreator {
}
