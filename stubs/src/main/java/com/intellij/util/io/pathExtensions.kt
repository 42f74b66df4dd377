// Stand-in for the IDE's Path helpers of com.intellij.util.io.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

/** Creates this folder and its parents (nothing when it exists) and returns it. */
fun Path.createDirectories(): Path = Files.createDirectories(this)
