/*
 * Stand-in for the media SDK's PlayerRole enum (its class is missing from the checkout). The values that the
 * project names; their ordinals go to the native engine stand-in.
 */
package com.ralbevan.mobile.util;

public enum PlayerRole {
    User, UserInteractive
}
