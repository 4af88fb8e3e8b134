/*
 * Stand-in for the C++ runtime library (libc++_shared.so) that the SDKs' native libraries load
 * first. The stand-ins in this folder are plain C, so there is nothing in it.
 */
