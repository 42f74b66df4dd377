/*
 * Checks that running a journey on a device calls the project's Gradle wrapper with two arguments.
 * One is the connected-test task of the module that holds the journey, and the other passes the
 * journey's project-relative path as an instrumentation runner argument. The test builds a minimal
 * Gradle project whose gradlew script only writes its arguments to gradle-args.txt. It then opens
 * the journey in the registered editor, waits until the run button is enabled, runs the journey
 * and reads the arguments back. onEdt and waitUntil behave as in the journey editor test.
 */
package com.android.studio.ml.journeys

import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class JourneysRunOnDeviceTest {
  private val dir: Path = Files.createTempDirectory("journeys-device")
  private var editor: TextEditorWithPreview? = null

  @After
  fun tearDown() {
    editor?.let { SwingUtilities.invokeAndWait { Disposer.dispose(it) } }
  }

  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  private fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!onEdt(condition)) {
      check(System.currentTimeMillis() < end) { "Timed out" }
      Thread.sleep(20)
    }
  }

  @Test
  fun runOnDeviceRunsTheConnectedTestTaskOfTheJourneysGradleProject() {
    Files.writeString(dir.resolve("settings.gradle"), "include ':app'\n")
    Files.createDirectories(dir.resolve("app/src/main"))
    Files.writeString(dir.resolve("app/build.gradle"), "")
    Files.writeString(dir.resolve("app/src/main/AndroidManifest.xml"), "<manifest/>\n")
    // The fake wrapper writes its arguments to a relative path, so the file only appears in dir if
    // the wrapper is started with the project directory as its working directory.
    Files.writeString(dir.resolve("gradlew"), "#!/bin/sh\necho \"$@\" > gradle-args.txt\n")
    // The journey sits under app/src/androidTest/journeys, so the expected task belongs to the
    // :app module.
    val journey = dir.resolve("app/src/androidTest/journeys/login.journey.xml")
    Files.createDirectories(journey.parent)
    Files.writeString(journey, "<journey name=\"login\"><actions><action>Tap Login</action></actions></journey>")
    val project = ProjectManagerImpl.openProject(dir)
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(journey)!!
    val provider = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList.single { it.accept(project, file) }
    val split = onEdt { provider.createEditor(project, file) } as TextEditorWithPreview
    editor = split
    val journeys = split.previewEditor as JourneysEditor
    // Running is only attempted once the model has enabled the run button.
    waitUntil { journeys.model.isRunButtonEnabled.value }

    onEdt { journeys.JourneysViewListener().runOnDevice() }
    val args = dir.resolve("gradle-args.txt")
    // The wrapper runs as a separate process, so the test polls until its output file exists and
    // is non-empty.
    waitUntil { Files.exists(args) && Files.size(args) > 0 }
    assertEquals(
      ":app:connectedDebugAndroidTest -Pandroid.testInstrumentationRunnerArguments.journey=app/src/androidTest/journeys/login.journey.xml",
      Files.readString(args).trim(),
    )
  }
}
