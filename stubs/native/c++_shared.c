/*
 * Stand-in for the C++ runtime library (libc++_shared.so) that the RTM SDK loads before its own
 * native library; the stand-ins need no C++ runtime, so it holds nothing.
 */
