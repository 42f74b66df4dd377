// Stand-in for Jewel's opt-in marker for experimental API.
package org.jetbrains.jewel.foundation

/** Marks Jewel API that callers opt in to. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalJewelApi
