package util

/**
 * Arguments handed to the benchmark screens through BaseActivity.SharedHolder; code 1297060 tells
 * a bench screen that the test settings (brightness, refresh rate) are not to be applied.
 */
class SharedValue(val code: Int?)
