/*
 * Checks that the firebase.add_dependencies action state manager reports COMPLETE or INCOMPLETE
 * based on a Groovy build.gradle in a temporary project. The build file puts google-services 4.4.0
 * on the buildscript classpath, applies the google-services plugin and depends on
 * firebase-analytics 21.0.0. Each action's Recipe asks for its own dependencies, google-services
 * 4.3.0 and that plugin. init is called with each action before getState, and the project is
 * closed in finally even when an assertion fails.
 */
package com.google.services.firebase.action.dependency

import com.android.tools.idea.assistant.AssistActionStateManager
import com.android.tools.idea.assistant.Recipe
import com.android.tools.idea.assistant.datamodel.DefaultActionState
import com.google.services.firebase.FirebaseTutorialBundle
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class DependencyStateManagerTest {
  private val buildFile =
    """
    buildscript {
      dependencies {
        classpath 'com.google.gms:google-services:4.4.0'
      }
    }
    plugins {
      id 'com.android.application'
      id 'com.google.gms.google-services'
    }
    dependencies {
      implementation 'com.google.firebase:firebase-analytics:21.0.0'
    }
    """.trimIndent()

  /**
   * The required google-services 4.3.0 is below the declared 4.4.0, so only the listed
   * dependencies decide the state.
   */
  private fun action(key: String, vararg dependencies: String) =
    FirebaseTutorialBundle.Action(
      key,
      Recipe(dependencies.toList(), listOf("com.google.gms:google-services:4.3.0"), listOf("com.google.gms.google-services")),
    )

  @Test
  fun addDependenciesButtonStateFollowsTheBuildFile() {
    val dir = Files.createTempDirectory("firebase")
    Files.writeString(dir.resolve("build.gradle"), buildFile)
    val project = ProjectManagerImpl.openProject(dir)
    try {
      // single fails unless exactly one registered manager has this id.
      val manager = AssistActionStateManager.EP_NAME.extensionList.single { it.id == "firebase.add_dependencies" }

      // A newer declared version satisfies the requirement; an unparsable entry is skipped.
      val present = action("analytics", "not a spec", "com.google.firebase:firebase-analytics:20.1.0")
      manager.init(project, present)
      // The declared 21.0.0 meets the required 20.1.0.
      assertEquals(DefaultActionState.COMPLETE, manager.getState(project, present))

      // Entries after an unparsable one are still checked.
      val missing = action("crashlytics", "not a spec", "com.google.firebase:firebase-crashlytics:18.0.0")
      manager.init(project, missing)
      // firebase-crashlytics is not declared in the build file at all.
      assertEquals(DefaultActionState.INCOMPLETE, manager.getState(project, missing))

      val newer = action("newer", "com.google.firebase:firebase-analytics:22.0.0")
      manager.init(project, newer)
      // The required 22.0.0 is above the declared 21.0.0, so the dependency counts as missing.
      assertEquals(DefaultActionState.INCOMPLETE, manager.getState(project, newer))
    } finally {
      ProjectManagerImpl.closeProject(project)
    }
  }
}
