package sg.bigo.apm

/**
 * How the monitors run: DEV also forces leak detection, TEST turns on the tests-only monitors,
 * RELEASE is the default. value is the level that the app's settings hold.
 */
enum class Mode(val value: Int) {
    DEV(0),
    TEST(1),
    RELEASE(2)
}
