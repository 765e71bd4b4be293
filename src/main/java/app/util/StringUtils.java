package app.util;

import kotlin.text.StringsKt___StringsKt;

/**
 * Adds nothing; it exposes the Kotlin string extensions under this name.
 */
public final class StringUtils extends StringsKt___StringsKt {
}
