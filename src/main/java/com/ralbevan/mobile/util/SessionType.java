/*
 * The media SDK's SessionType enum: the values that the project names; their ordinals go to the native engine.
 */
package com.ralbevan.mobile.util;

public enum SessionType {
    Room
}
