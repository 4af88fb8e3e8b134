/*
 * Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer, a renderer not served by Maven Central).
 * Nothing is parsed or drawn here.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
