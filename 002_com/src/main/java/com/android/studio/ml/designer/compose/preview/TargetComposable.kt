package com.android.studio.ml.designer.compose.preview

/** A `@Composable` function that previews are to be generated for, by its name. */
data class TargetComposable(val composableName: String)
