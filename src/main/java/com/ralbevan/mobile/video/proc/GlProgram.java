/*
 * Holds the vertex and fragment shader source strings, an initialized flag that starts false, a
 * 16-element transform matrix and a queue of Runnables; the constructor only stores the two
 * sources.
 */
package com.ralbevan.mobile.video.proc;

import java.util.LinkedList;

public class GlProgram {
    private final String vertexShader;
    private final String fragmentShader;

    private boolean initialized;
    private float[] transformMatrix = new float[16];

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    public GlProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.initialized = false;
    }
}
