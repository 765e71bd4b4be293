/*
 * Fixed set of feature kinds; declaration order sets each constant's ordinal.
 */
package com.module.theme.permission

enum class FeatureType {
    START,
    MAIN,
    SAVE,
    TEST
}
