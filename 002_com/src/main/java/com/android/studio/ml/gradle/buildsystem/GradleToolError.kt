package com.android.studio.ml.gradle.buildsystem

import com.google.studiobot.datamodel.tools.Response

/** Stops a Gradle tool call before the build runs; [errorResponse] is what the model gets. */
class GradleToolError(val errorResponse: Response) : Exception(errorResponse.text)
