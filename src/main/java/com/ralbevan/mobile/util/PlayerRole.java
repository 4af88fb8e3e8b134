/*
 * The media SDK's PlayerRole enum: the values that the project names; their ordinals go to the native engine.
 */
package com.ralbevan.mobile.util;

public enum PlayerRole {
    User, UserInteractive
}
