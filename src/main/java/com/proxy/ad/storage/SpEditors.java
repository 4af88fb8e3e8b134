package com.proxy.ad.storage;

import android.content.SharedPreferences;

/**
 * Utility classes for writing out SharedPreferences editors.
 *
 */
public final class SpEditors {

    /**
     * Lazily created holder of an {@link Applier}.
     */
    public static final class EditorCommitter {

        /**
         * Created on first getInstance call with no locking.
         */
        private static EditorCommitter instance;

        private final Applier applier;

        private EditorCommitter() {
            applier = new Applier();
        }

        public static EditorCommitter getInstance() {
            if (instance == null) {
                instance = new EditorCommitter();
            }
            return instance;
        }

        /**
         * try apply editor and fallback to commit if not available.
         */
        final static class Applier {
            /**
             * Static, so callers need no instance to apply an editor.
             */
            public static void apply(SharedPreferences.Editor editor) {
                try {
                    editor.apply();
                } catch (AbstractMethodError e) {
                    editor.commit();
                }
            }
        }


    }
}
