/*
 * Checks that PathTracker keeps a path found in text only when it resolves to an existing file
 * under its base directory; the project is closed even when an assertion fails.
 */
package com.android.studio.ml.linkify

import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PathTrackerTest {
  @Test
  fun tracksFilesUnderTheBaseOnly() {
    val root = Files.createTempDirectory("paths")
    val base = Files.createDirectories(root.resolve("project/src"))
    Files.writeString(base.resolve("Main.kt"), "")
    Files.writeString(root.resolve("Other.kt"), "")
    val project = ProjectManagerImpl.openProject(base.parent)
    try {
      // The base is the project directory, one level above src.
      val tracker = PathTracker(base.parent.toString())
      tracker.addPathsFromText(project, "See src/Main.kt and ../Other.kt.")
      assertEquals("${base.parent}/src/Main.kt", tracker.resolve("src/Main.kt"))
      // Other.kt exists, but "../" leads outside the base, so the path is not tracked.
      assertNull(tracker.resolve("../Other.kt"))
    } finally {
      ProjectManagerImpl.closeProject(project)
    }
  }
}
