/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the storage of a settings group. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Settings {
    String storageKey();
}
