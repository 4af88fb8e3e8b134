/*
 * Stand-in for the C++ runtime library (libc++_shared.so) that the SDKs' native libraries load
 * first. The stand-ins in this folder are plain C, so there is nothing in it.
 * Stand-in for the C++ runtime library (libc++_shared.so) that the RTM SDK loads before its own
 * native library; the stand-ins need no C++ runtime, so it holds nothing.
 */
