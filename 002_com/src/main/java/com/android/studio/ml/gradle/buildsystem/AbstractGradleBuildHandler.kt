/*
 * Runs Gradle tasks for an agent tool call and turns the outcome into a tool Response. The handle
 * method checks and parses the command line, then collects the build event flow. Stdout goes
 * through OutputLinesProcessor into live console updates, while stderr, messages and test results
 * are buffered. When the build ends, a feature flag picks one of two formats. One is a JSON
 * BuildResult built by the companion helpers. The other is a text report from
 * BuildResultFormatter, which writes long outputs to files under storageDir. PayloadUpdater
 * receives status, console and summary updates throughout.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.bot.agents.tools.build.Status
import com.android.studio.ml.bot.agents.tools.build.Status.Failed
import com.android.studio.ml.bot.agents.tools.build.Status.FinishedSuccessfully
import com.android.studio.ml.bot.agents.tools.build.Status.FinishedWithErrors
import com.android.studio.ml.bot.agents.tools.build.Status.Interrupted
import com.android.studio.ml.bot.agents.tools.build.Status.Unknown
import com.android.studio.ml.bot.agents.tools.build.Status.Waiting
import com.android.studio.ml.buildsystem.BuildEvent
import com.android.tools.idea.flags.StudioFlags
import com.google.gson.GsonBuilder
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.utils.getUniqueFile
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.BUILD_FAILED
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.BUILD_FINISHED_SUCCESSFULLY
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.BUILD_FINISHED_WITH_ERRORS
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.BUILD_INTERRUPTED
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.BUILD_TASK_NOT_FOUND
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.ERROR_OCCURRED
import com.google.studiobot.datamodel.tools.ToolExecutionStatus.MALFORMATTED_TOOL_CALL
import com.intellij.build.events.MessageEvent
import com.intellij.build.output.LineProcessor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.text.StringUtilRt
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLockAbsence
import com.intellij.util.io.sanitizeFileName
import fleet.util.EnumSet
import fleet.util.enumSetOf
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlin.io.path.createFile
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

/**
 * Each instance handles one command line. includeEvents filters which build message severities
 * reach the JSON format, and by default only errors are kept. env is passed to the task executor
 * unchanged, and storageDir is only used by the text format.
 */
class AbstractGradleBuildHandler(
  val context: ToolContext,
  val commandLine: String,
  val storageDir: Path,
  val taskExecutor: GradleTaskExecutor = GradleTaskExecutor.getInstance(),
  val env: Map<String, String> = emptyMap(),
  val includeEvents: EnumSet<MessageEvent.Kind> = enumSetOf(MessageEvent.Kind.ERROR),
  val payloadUpdater: PayloadUpdater,
) {
  /**
   * Gson serializes this for one failed Gradle test. Its stdout and stderr come from splitting the
   * test's output chunks by stream.
   */
  data class TestResult(val test: String, val stacktrace: String, val stdout: String, val stderr: String)

  /**
   * Per-task entry of the JSON result. failedTests is filled for Gradle test tasks and
   * failedAndroidTests for Android test tasks, and the other stays null.
   */
  data class TaskResult(val taskName: String, val errorMessages: List<String>?, val testsSummary: String?, val failedTests: List<TestResult>?,  val failedAndroidTests: List<Map<String, Any>>?)

  /**
   * Root object of the JSON response. Null fields are left out, since Gson skips nulls by default.
   */
  data class BuildResult(val status: String, val stderr: String?, val errorMessages: List<String>?, val taskResults: List<TaskResult>?)

  /**
   * Turns the streamed stdout text into whole lines and, after each line, pushes a snapshot of all
   * lines so far to payloadUpdater.
   */
  class OutputLinesProcessor(
    val payloadUpdater: PayloadUpdater
  ): LineProcessor() {

    /**
     * Holds every stdout line of the build. handle later sends only the last 1000 of them to the
     * console, but the text format receives the full list.
     */
    val consoleLines = mutableListOf<String>()

    /**
     * Becomes true when a character is appended and false when a line is processed. This lets an
     * empty flush be told apart from a real blank line.
     */
    private var hasUnflushedChars = false

    override fun append(c: Char): LineProcessor {
      hasUnflushedChars = true
      return super.append(c)
    }

    override fun process(line: String) {
      // Empty line flushes without any appended characters are ignored.
      if (!hasUnflushedChars && line.isEmpty()) {
        return
      }
      hasUnflushedChars = false

      // Keep only the text after the last carriage return.
      val normalizedLine = if (line.contains('\r')) {
        // Progress output redraws a line with carriage returns. For example, "50%\r100%" is stored
        // as "100%", and a line ending in '\r' becomes empty.
        line.substringAfterLast('\r')
      }else {
        line
      }

      consoleLines.add(normalizedLine)

      // Sends a copy rather than the live list, so the receiver never sees later additions.
      payloadUpdater.updateConsoleState(
        consoleLines.toList()
      )
    }
  }

  /**
   * Formats build results, storing long outputs in files under [storageDir].
   */
  class BuildResultFormatter(
    val storageDir: Path
  ) {

    /**
     * The logger is looked up on each access, under the outer handler class.
     */
    private val logger: Logger
      get() = Logger.getInstance(AbstractGradleBuildHandler::class.java)

    /**
     * Creates the file right away, so it exists even if no content is written to it later.
     */
    private fun prepareFile(fileName: String, fileExtension: String): Path = getUniqueFile(storageDir, fileName, fileExtension).createFile()

    @RequiresBackgroundThread
    private fun saveBuildOutputsToFile(outputLines: List<String>, preparedFile: Path) {
      // Writes nothing for an empty list, so the file created by prepareFile stays empty.
      if (outputLines.isEmpty()) {
        return
      }
      try {
        Files.write(preparedFile, outputLines)
      } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine still stops. Any other write failure
        // is only logged, and the report still names the file.
        throw e
      } catch (e: java.lang.Exception) {
        logger.warn("Failed to write raw process log to session storage", e)
      }
    }

    class FileRange(val file: String, val fromLine: Int, val linesNumber: Int) {
      val startLineOutput = fromLine + 1
      val endLineOutput = fromLine + linesNumber
      override fun toString(): String  = "'$file' (Lines $startLineOutput-$endLineOutput)"
    }

    data class TestSummary(val taskName: String,
                           val testName: String,
                           val status: String,
                           val detailsLocation: FileRange,
                           val isFailing: Boolean) {
      /**
       * Built once at construction time. This is the line shown under a task for a failing test.
       */
      val oneLineSummary = "$testName $status Details: $detailsLocation"
    }

    /**
     * Collects all tests of one task, together with the lines of that task's details file. Each
     * test's block is appended and its line range recorded. The lines are held in memory and
     * written out later by buildTestSummary.
     */
    class TaskTestsSummary(val taskName: String, val detailsFile: Path) {

      val taskTests = mutableListOf<TestSummary>()
      val detailsFileLines = mutableListOf<String>()
      val detailsFileName = detailsFile.fileName.toString()
      /**
       * Counts tests per status in the order each status first appears, for example "3 PASSED, 1
       * FAILED".
       */
      val testsSummary: String get() = taskTests.groupBy {
        it.status
      }.mapValues {
        it.value.size
      }.entries.joinToString(", ") { "${it.value} ${it.key}" }
      val detailsFileFormatted: String get() = "'${detailsFileName}' (${detailsFileLines.size} lines)"

      private fun addDetails(details: List<String>): FileRange {
        // The range starts at the current line count, so it points at where the new block begins
        // after appending. Blocks are contiguous and in the order they were added.
        val detailsLocation = FileRange(detailsFileName, detailsFileLines.size, details.size)
        detailsFileLines += details
        return detailsLocation
      }

      fun addTest(test: BuildEvent.TestResult) {
        val testName = "${test.testClassName} > ${test.testName}"
        val details = test.detailsLines(testName)
        val detailsLocation = addDetails(details)
        // For Gradle tests only the FAILED enum status counts as failing. Skipped or passed tests
        // are listed but not flagged.
        val failing = test.status == BuildEvent.TestStatus.FAILED
        taskTests.add(
          TestSummary(taskName,
                      testName,
                      test.status.name,
                      detailsLocation,
                      failing))
      }

      /**
       * Renders a markdown block headed "# <name> Status: <status>", followed by fenced Output and
       * Error sections when they are present. The header matches the pattern that the summary
       * tells readers to search for.
       */
      fun BuildEvent.TestResult.detailsLines(testName: String): List<String> {
        val builder = StringBuilder()
        builder.appendLine("# $testName Status: ${status}")
        if (output.isNotEmpty()) {
          builder.appendLine("Output:")
          builder.appendLine("```")
          // Output chunks are joined as they are, with no separator, because they are raw stream
          // text.
          for (output in output) {
            builder.append(output.text)
          }
          builder.appendLine()
          builder.appendLine("```")
        }
        if (error.isNotEmpty()) {
          builder.appendLine("Error:")
          builder.appendLine("```")
          builder.append(error)
          builder.appendLine()
          builder.appendLine("```")
        }
        // The last appendLine leaves a trailing newline, which lines() turns into an empty last
        // element. Dropping trailing blanks keeps the FileRange line counts tight.
        return builder.lines().dropLastWhile {
          it.isEmpty()
        }
      }

      fun addTest(test: BuildEvent.AndroidTestsSuite) {
        // Every test case of the suite is recorded under the suite's device id, so the same test
        // run on two devices yields two entries.
        for (testCase in test.testCases) {
          addTest(test.deviceId, testCase)
        }
      }

      fun addTest(deviceId: String, test: BuildEvent.AndroidTestCase) {
        val testName = "[deviceId:${deviceId}] > ${test.testClassName} > ${test.testName}"
        val details = test.detailsLines(testName)
        val detailsLocation = addDetails(details)
        // Android statuses are plain strings, and FAILED, ERROR and ABORTED all count as failing.
        val failing = setOf("FAILED", "ERROR", "ABORTED").contains(test.status)
        taskTests.add(
          TestSummary(taskName,
                      testName,
                      test.status,
                      detailsLocation,
                      failing))
      }

      /**
       * Same layout as the Gradle variant, but with no Output section because only the error text
       * is rendered.
       */
      fun BuildEvent.AndroidTestCase.detailsLines(testName: String): List<String> {
        val builder = StringBuilder()
        builder.appendLine("# $testName Status: ${status}")
        if (error.isNotEmpty()) {
          builder.appendLine("Error:")
          builder.appendLine("```")
          builder.append(error)
          builder.appendLine()
          builder.appendLine("```")
        }
        return builder.lines().dropLastWhile {
          it.isEmpty()
        }
      }
    }

    /**
     * Exposes the test section alone for tests. It also refreshes the storage folder, as
     * generateFormattedResponse does.
     */
    @TestOnly
    @RequiresReadLockAbsence
    @RequiresBackgroundThread
    fun testSummary(testResults: List<BuildEvent.TestResult>,
                    androidTestResults: List<BuildEvent.AndroidTestsSuite>): String = buildTestSummary(testResults, androidTestResults).also { refreshStorageDirInVfs() }

    private fun buildTestSummary(testResults: List<BuildEvent.TestResult>,
                                 androidTestResults: List<BuildEvent.AndroidTestsSuite>): String {
      val builder = StringBuilder()
      val tasksWithTests = mutableListOf<TaskTestsSummary>()
      // Creates one details file per test task name, named after the sanitized task name. Gradle
      // tests are grouped first and Android suites second. A task name present in both lists
      // yields two separate entries, each with its own file.
      for ((taskName, tests) in testResults.groupBy { it.testTaskName }) {
        val detailsFile = prepareFile(sanitizeFileName(taskName), "md")
        val taskTests = TaskTestsSummary(taskName, detailsFile)
        for (test in tests) {
          taskTests.addTest(test)
        }
        tasksWithTests += taskTests
      }
      for ((taskName, tests) in androidTestResults.groupBy { it.testTaskName }) {
        val detailsFile = prepareFile(sanitizeFileName(taskName), "md")
        val taskTests = TaskTestsSummary(taskName, detailsFile)
        for (test in tests) {
          taskTests.addTest(test)
        }
        tasksWithTests += taskTests
      }
      // Details files are written only after all tests have been added, because the line ranges
      // were computed against these in-memory lines.
      for (taskWithTests in tasksWithTests) {
        saveBuildOutputsToFile(taskWithTests.detailsFileLines, taskWithTests.detailsFile)
      }
      // This flag only chooses the wording of the intro. The failing-first order comes from
      // buildTestTasksIndexFile.
      val hasFailures = tasksWithTests.any { task ->
        task.taskTests.any { it.isFailing }
      }
      val totalTests = tasksWithTests.sumOf { it.taskTests.size }
      val totalTasks = tasksWithTests.size
      // Status totals across all tasks, mixing Gradle enum names and Android status strings, for
      // example "5 PASSED, 2 FAILED, 1 ERROR".
      val testsPerStatus = tasksWithTests.flatMap {
        it.taskTests
      }.groupBy {
        it.status
      }.mapValues { (_, items) ->
        items.size
      }.entries.joinToString(", ") { (status, count) ->
        "$count $status"
      }

      builder.appendLine("Received results: ${totalTests} tests from ${totalTasks} test tasks.")
      builder.appendLine("Test cases status summary: ${testsPerStatus}.")
      if (hasFailures) {
        builder.appendLine("Below is the list of test tasks starting from the failing ones.")
        builder.appendLine("For each task it specifies task name, tests status summary and file containing full test details, followed by list of failed tests if any.")
      }
      else {
        builder.appendLine("Below is the list of test tasks.")
        builder.appendLine("For each task it specifies task name, tests status summary and file containing full test details.")
      }
      builder.appendLine("Test details file can be long, it contains outputs and exception with stacktrace for each test.")
      builder.appendLine("If needed always prefer to search through it, test headers follow the following pattern: `# <test_name> Status: <status>`")
      builder.appendLine("When listing failed tests we specify line numbers in these files to read the test details from.")
      val lines = buildTestsListSection(tasksWithTests)
      lines.forEach {
        builder.appendLine(it)
      }
      return builder.toString()
    }

    /**
     * Produces a summary of the build outputs, with full outputs saved to files in [storageDir].
     */
    @RequiresBackgroundThread
    @RequiresReadLockAbsence
    fun generateFormattedResponse(
      buildStatus: String,
      testResults: List<BuildEvent.TestResult>,
      androidTestResults: List<BuildEvent.AndroidTestsSuite>,
      parsedFailure: GradleBuildToolFailureOutputParser.Result,
      gradleOutput: List<String>,
    ): String {
      val builder = StringBuilder()
      // The Tests section is added only when at least one Gradle or Android test result arrived.
      val testResultsPresent = testResults.isNotEmpty() || androidTestResults.isNotEmpty()
      builder.appendLine("# $buildStatus")
      builder.appendLine("All files mentioned in this response are stored in tool storage folder: '${storageDir}'")
      if (testResultsPresent) {
        builder.appendLine("# Tests")
        builder.appendLine(buildTestSummary(testResults, androidTestResults))
      }
      // A null first status line means the parser found no failure block, and the whole section is
      // skipped.
      if (parsedFailure.firstStatusLine != null) {
        builder.appendLine("# Gradle Failure Details")
        val fullFailureMessageLines = parsedFailure.allFailureMessageLines
        // The full failure is inlined only when there are no test results and it has at most 20
        // lines. For example, 25 lines, or any failure alongside tests, goes to a gradleFailure
        // file with the parser's summary inlined instead.
        if (testResultsPresent || fullFailureMessageLines.size > 20) {
          // With test results present or a long failure, the full failure goes to a separate file and only a summary is listed.
          val gradleFailureFile = prepareFile("gradleFailure", "txt")
          saveBuildOutputsToFile(fullFailureMessageLines, gradleFailureFile)
          builder.appendLine(parsedFailure.firstStatusLine)
          parsedFailure.produceFailuresSummary().forEach {
            builder.appendLine(it)
          }
          builder.appendLine("You can access full Gradle failure message in '${gradleFailureFile.fileName}' (${fullFailureMessageLines.size} lines).")
        }
        else {
          fullFailureMessageLines.forEach {
            builder.appendLine(it)
          }
        }
      }
      // The full stdout is always written to its own file, even when the build succeeded. Only a
      // pointer with its line count goes into the response.
      val gradleOutFile = prepareFile("gradleOutput", "txt")
      saveBuildOutputsToFile(gradleOutput, gradleOutFile)
      builder.appendLine("# Gradle Output")
      builder.appendLine("You can access full Gradle output in '${gradleOutFile.fileName}' (${gradleOutput.size} lines).")
      builder.appendLine("Please do not read file in full unless absolutely necessary, instead search in it for relevant pieces.")
      // The refresh comes after all writes so the folder is reloaded with every file this call
      // created.
      return builder.toString().also {
        refreshStorageDirInVfs()
      }
    }

    @RequiresBackgroundThread
    @RequiresReadLockAbsence
    private fun refreshStorageDirInVfs() {
      // Runs only when an application exists and is not disposed. A null application compares
      // unequal to false, so it is skipped.
      if (ApplicationManager.getApplication()?.isDisposed == false) {
        ThreadingAssertions.assertBackgroundThread()
        ThreadingAssertions.assertNoReadAccess()
        // The normalized path and the resolved real path differ when storageDir goes through a
        // symbolic link. If resolving fails, only the normalized path is refreshed.
        val normalized = storageDir.toAbsolutePath().normalize()
        val real = try {
          storageDir.toRealPath()
        } catch (_: IOException) {
          null
        }
        // Refresh both the normalized path and the real path when they differ.
        val paths = listOfNotNull(normalized, real?.takeIf { it != normalized })
        // Synchronous, recursive refresh that also reloads children. This explains why callers
        // must be on a background thread and must not hold a read lock.
        VfsUtil.markDirtyAndRefresh(false, true, true, *paths.toTypedArray())
      }
    }

    private fun buildTestsListSection(
      tasksWithTests: List<TaskTestsSummary>,
    ): List<String> {
      // With more than 15 index lines, only the first 15 are inlined, followed by a pointer to a
      // testTasksIndex file with the full list. For example, 40 lines gives 15 shown plus one
      // pointer line.
      val TOP_LINES = 15
      val lines = buildTestTasksIndexFile(tasksWithTests)
      if (lines.size > TOP_LINES) {
        val fullListFile = prepareFile("testTasksIndex", "md")
        saveBuildOutputsToFile(lines, fullListFile)
        return lines.take(TOP_LINES) +
               " ... full list in '${fullListFile.name}' (${lines.size} lines)"
      }
      else {
        return lines
      }
    }

    private fun buildTestTasksIndexFile(tasksWithTests: List<TaskTestsSummary>): List<String> {
      val list = mutableListOf<String>()
      // Sorting by name comes first and filter keeps that order, so failing tasks come first in
      // name order, followed by passing tasks in name order.
      val tasksWithTestsSorted = tasksWithTests.sortedBy { it.taskName }
      val failingTasks = tasksWithTestsSorted.filter { task -> task.taskTests.any { it.isFailing } }
      val passingTasks = tasksWithTestsSorted.filterNot { task -> task.taskTests.any { it.isFailing } }
      (failingTasks + passingTasks).forEach { task: TaskTestsSummary ->
        list += task.summaryAndFailedTests()
      }
      return list
    }

    /**
     * Produces one header line per task with its status counts and details file, then one bullet
     * per failing test sorted by name. Passing tests are only counted, never listed.
     */
    fun TaskTestsSummary.summaryAndFailedTests(): List<String> {
      val list = mutableListOf<String>()
      list += "## Task ${taskName} > ${testsSummary} > ${detailsFileFormatted}"
      val failingTests = taskTests.filter { it.isFailing }
      if (failingTests.isNotEmpty()) {
        failingTests.sortedBy { it.testName }.forEach {
          list += " - ${it.oneLineSummary}"
        }
      }
      return list
    }
  }

  /**
   * Receives live updates for the tool call: the build status, full console snapshots that replace
   * earlier ones, and a one-line summary.
   */
  interface PayloadUpdater {
    fun updateStatus(status: Status)

    fun updateConsoleState(consoleState: List<String>)

    fun updateSummary(summary: String)
  }

  suspend fun handle(): Response {
    // Blank input is rejected before any Gradle lookup or parsing.
    if (commandLine.isBlank()) {
      val errorMessage = "Error: \"commandLine\" parameter cannot be empty"
      return Response.error(errorMessage, MALFORMATTED_TOOL_CALL)
    }
    val path = try {
      // An IllegalStateException from the path lookup becomes an ERROR_OCCURRED response, and its
      // message is returned to the caller.
      GradlePathFinder.suggestGradlePathForAgent(context.project)
    }
    catch (e: IllegalStateException) {
      return Response.error(e.message, ERROR_OCCURRED)
    }

    thisLogger().info("Building: $commandLine")

    val cmd = GradleCliParser().parse(commandLine)

    // A command line that only has options and no tasks is rejected as a malformed call.
    if (cmd.tasks.isEmpty()) {
      val errorMessage = "Error: \"commandLine\" parameter should contain gradle tasks to run"
      return Response.error(errorMessage, MALFORMATTED_TOOL_CALL)
    }

    val outputLinesProcessor = OutputLinesProcessor(payloadUpdater)


    val stdErr = StringBuilder()

    val testResults = mutableListOf<BuildEvent.TestResult>()
    val androidTestResults = mutableListOf<BuildEvent.AndroidTestsSuite>()
    val buildMessages = mutableListOf<BuildEvent.Message>()
    // Set either by an ExecutionFailed event or by an exception thrown from the flow. When it is
    // non-null, handle returns an error and no report is built.
    var buildExecutionExceptionMessage: BuildEvent.ExecutionFailed? = null

    var buildSuccessful = true

    // Stays Unknown if the flow ends without a Finished or ExecutionFailed event. Later events
    // overwrite earlier ones, so the last one decides.
    var status = Status.Unknown
    try {
      taskExecutor.execute(
        context.project,
        path,
        cmd.tasks,
        cmd.cliOptions,
        env
      )
        .onStart {
          // Waiting is reported when collection starts. The final status is only published in the
          // finally block.
          payloadUpdater.updateStatus(Waiting)
        }
        .flowOn(Dispatchers.IO)
        .onCompletion { cause ->
          if (cause is CancellationException) {
            status = Interrupted
          }
        }
        .collect { event ->
          when (event) {
            is BuildEvent.Output -> if (event.isStdOut) outputLinesProcessor.append(event.text) else stdErr.append(event.text)
            is BuildEvent.Message -> buildMessages.add(event)
            is BuildEvent.TestResult -> testResults.add(event)
            is BuildEvent.AndroidTestsSuite -> androidTestResults.add(event)
            is BuildEvent.ExecutionFailed -> {
              buildExecutionExceptionMessage = event
              buildSuccessful = false
              status = Failed
            }
            is BuildEvent.Finished -> {
              buildSuccessful = event.success
              status = if (event.success) FinishedSuccessfully else FinishedWithErrors
            }
            else -> {}
          }
        }
    }
    catch (e: CancellationException) {
      status = Interrupted
      throw e
    }
    catch (e: Exception) {
      // Any other failure of the flow is wrapped as an ExecutionFailed event, so it goes through
      // the same error path as a failure reported by Gradle.
      buildExecutionExceptionMessage = BuildEvent.ExecutionFailed(e)
      buildSuccessful = false
      status = Failed
    }
    finally {
      // Runs on every exit path, including cancellation, so the processor is closed and the final
      // status is published even when the coroutine is cancelled.
      outputLinesProcessor.close()
      payloadUpdater.updateStatus(status)
    }

    buildExecutionExceptionMessage?.let {
      val message = """
          |Gradle Build was not able to run or was interrupted:
          |${it.error}
        """.trimMargin()
      // For a build that could not run, the console is replaced with just this message.
      payloadUpdater.updateConsoleState(message.lines())
      return Response.error(
        message, status.toExecutionStatus()
      )
    }

    // The console only receives the last 1000 stdout lines. The full list is still passed to the
    // text format below.
    val trimmedConsoleState = outputLinesProcessor.consoleLines.takeLast(1000)
    payloadUpdater.updateConsoleState(trimmedConsoleState)

    // The flag chooses the format: when it is off, the JSON result is used, and when it is on, the
    // text report with stored files is used.
    if (!StudioFlags.STUDIOBOT_GRADLE_BUILD_TOOL_OUTPUTS_V2.get()) {
      return constructBuildResultResponse(buildSuccessful, stdErr.toString(), buildMessages, testResults, androidTestResults, status)
    }
    else {
      return constructBuildResultResponseV2(stdErr.toString(), outputLinesProcessor.consoleLines, testResults, androidTestResults, status)
    }
  }

  private fun constructBuildResultResponse(successful: Boolean,
                                   stdErr: String,
                                   buildMessages: List<BuildEvent.Message>,
                                   testResults: List<BuildEvent.TestResult>,
                                   androidTestResults: List<BuildEvent.AndroidTestsSuite>,
                                   status: Status): Response {

    // Only messages whose severity is in includeEvents are kept, which by default means errors
    // only. Build-level and task-level messages are both filtered.
    val destination = buildMessages.filter { includeEvents.contains(it.severity) }

    val result = constructBuildResultObject(successful, "Build finished", stdErr, destination, testResults, androidTestResults)

    // The summary is the status sentence from the result, for example "Build finished
    // successfully." or "Build finished with errors."
    payloadUpdater.updateSummary(result.status)

    val json = GsonBuilder()
      .setPrettyPrinting()
        // Disable escaping of symbols like =, <, >
      .disableHtmlEscaping()
      .create()
      .toJson(result)

    // A stderr line about unmatched task names overrides the build status and yields
    // BUILD_TASK_NOT_FOUND, even if the build reported another outcome.
    val taskNotFoundError = stdErr.contains("Cannot locate tasks that match ")

    return if (taskNotFoundError) {
      Response.error(json, BUILD_TASK_NOT_FOUND)
    }
    else {
      when (status) {
        Status.FinishedSuccessfully -> Response.success(json)
        // A finished build with errors still counts as a successful tool call. The status passed
        // along tells the two outcomes apart.
        Status.FinishedWithErrors -> Response.success(json, BUILD_FINISHED_WITH_ERRORS)
        Waiting,
        Interrupted,
        Failed,
        Unknown -> Response.error(json, status.toExecutionStatus())
      }
    }
  }

  private suspend fun constructBuildResultResponseV2(stdErr: String,
                                             gradleOut: List<String>,
                                             testResults: List<BuildEvent.TestResult>,
                                             androidTestResults: List<BuildEvent.AndroidTestsSuite>,
                                             status: Status): Response {

    // Waiting and Unknown both mean no final event arrived, and they are both labelled "N/A".
    val statusString = when (status) {
      Status.FinishedSuccessfully -> "Build finished successfully."
      Status.FinishedWithErrors -> "Build finished with errors."
      Status.Interrupted -> "Build was interrupted."
      Status.Failed -> "Build failed to run."
      Status.Waiting,
      Status.Unknown -> "N/A"
    }

    payloadUpdater.updateSummary(statusString)
    // Only stderr is parsed for Gradle's failure block. Stdout is passed to the formatter as raw
    // lines.
    val parsedFailure =
      GradleBuildToolFailureOutputParser(ApplicationManager.getApplication().isUnitTestMode).parse(
        stdErr.lines())
    // The formatter writes files and refreshes the file system synchronously, and it requires a
    // background thread with no read lock. Moving it onto the IO dispatcher meets those
    // requirements.
    val resultOutput = withContext(Dispatchers.IO) {
      BuildResultFormatter(storageDir).generateFormattedResponse(statusString, testResults, androidTestResults, parsedFailure, gradleOut)
    }
    val taskNotFoundError = stdErr.contains("Cannot locate tasks that match ")
    // Uses the same task-not-found check and status mapping as the JSON format, but returns the
    // text report.
    return when {
      taskNotFoundError -> Response.error(resultOutput, BUILD_TASK_NOT_FOUND)
      else -> {
        when (status) {
          Status.FinishedSuccessfully -> Response.success(resultOutput)
          Status.FinishedWithErrors -> Response.success(resultOutput, BUILD_FINISHED_WITH_ERRORS)
          Waiting,
          Interrupted,
          Failed,
          Unknown -> Response.error(resultOutput, status.toExecutionStatus())
        }
      }
    }
  }

  companion object {


    /**
     * Builds the JSON entry for an Android test task. The summary has one line per device, for
     * example "Android Test Results\n - device id: 'd1': 3 PASSED, 1 FAILED". The per-test details
     * go into failedAndroidTests.
     */
    private fun constructAndroidTestTaskResultObject(
      taskName: String,
      errors: List<BuildEvent.Message>?,
      testResults: List<BuildEvent.AndroidTestsSuite>
    ): TaskResult {
      val groupedByDeviceTests = testResults.groupBy { it.deviceId }

      val testsSummary = groupedByDeviceTests.entries.joinToString(
        prefix = "Android Test Results\n",
        separator = "\n"
      ) { (deviceId, results) ->
        val statusGroups = results.flatMap { it.testCases }
          .groupBy { it.status }
          .mapValues { it.value.size }

        " - device id: '$deviceId': " + statusGroups.entries.joinToString(
          separator = ", "
        ) { (status, count) ->
          "$count $status"
        }
      }


      // Any test case with non-empty error text is listed, whatever its status string is, along
      // with its device and stack trace.
      val failedTestsDetails = groupedByDeviceTests.flatMap { deviceResults ->
        val (deviceId, results) = deviceResults
        results
          .flatMap { it.testCases }
          .filter { it.error.isNotEmpty() }
          .map {
            mapOf(
                "deviceId" to deviceId,
                "test" to "${it.testClassName} > ${it.testName}",
                "status" to it.status,
                "stacktrace" to it.error
              )
          }
      }

      // Error messages are formatted but not deduplicated here, unlike in
      // constructTaskResultObject.
      return TaskResult(taskName,
                        errors?.map { formatErrorForLlm(it) },
                        testsSummary,
                        null,
                        failedTestsDetails)
    }

    private fun constructTaskResultObject(
      taskName: String,
      errors: List<BuildEvent.Message>?,
      testResults: List<BuildEvent.TestResult>?): TaskResult {
      // testResults is null for a task that only has error messages. In that case both the summary
      // and the failed-test list stay null.
      val groupedTests = testResults?.groupBy { it.status }
      val failedTestsDetails = groupedTests?.get(BuildEvent.TestStatus.FAILED)?.map {
        // Line separators are normalized so the JSON carries the same line endings on every
        // platform.
        TestResult("${it.testClassName} > ${it.testName}",
                   StringUtilRt.convertLineSeparators(it.error),
                   StringUtilRt.convertLineSeparators(it.output.filter { out -> out.isStdOut }.joinToString("") { out -> out.text }),
                   StringUtilRt.convertLineSeparators(it.output.filter { out -> !out.isStdOut }.joinToString("") { out -> out.text }))
      }

      // All three counts always appear, with 0 for a missing status, for example "5 passed, 0
      // skipped, 1 failed".
      val summary = groupedTests?.let {
        val passed = it[BuildEvent.TestStatus.PASSED]?.size ?: 0
        val skipped = it[BuildEvent.TestStatus.SKIPPED]?.size ?: 0
        val failed = it[BuildEvent.TestStatus.FAILED]?.size ?: 0
        "$passed passed, $skipped skipped, $failed failed"
      }
      return TaskResult(taskName, errors?.map { formatErrorForLlm(it) }?.distinct(), summary, failedTestsDetails, null)
    }

    fun constructBuildResultObject(successful: Boolean,
                                   statusMessagePrefix: String,
                                   stdErr: String,
                                   errors: List<BuildEvent.Message>,
                                   testResults: List<BuildEvent.TestResult>,
                                   androidTestResults: List<BuildEvent.AndroidTestsSuite>): BuildResult {

      // Messages without a task name are left out of this grouping. They are collected separately
      // below as build-level errors.
      val errorsPerTask = errors.mapNotNull { it.taskName?.let { task -> task to it } }.groupBy({ it.first }) { it.second }
      val testsPerTask = testResults.groupBy { it.testTaskName }
      val androidTestsPerTask = androidTestResults.groupBy { it.testTaskName }

      // The union of task names, so a task appears if it has tests, Android tests or errors.
      // Sorting then makes the output order stable.
      val tasksWithDetails = testsPerTask.keys + errorsPerTask.keys + androidTestsPerTask.keys

      // When a task name has Android suites, the Android entry is used and any Gradle test results
      // under the same name are not included.
      val taskDetailsList = tasksWithDetails.sorted().map { taskName ->
        androidTestsPerTask[taskName]?.let { androidTestsSuites ->
          constructAndroidTestTaskResultObject(taskName, errorsPerTask[taskName], androidTestsSuites)
        } ?: constructTaskResultObject(taskName, errorsPerTask[taskName], testsPerTask[taskName])
      }.ifEmpty {
        // An empty task list becomes null, so the field is left out of the JSON entirely.
        null
      }

      val buildLevelErrors = errors.filter { it.taskName == null }.map { formatErrorForLlm(it) }.ifEmpty { null }

      if (successful) {
        return BuildResult("$statusMessagePrefix successfully.", null, buildLevelErrors, taskDetailsList)
      }
      else {
        // Raw stderr is included only for a failed build with no error messages, so an unexplained
        // failure still carries some detail.
        return BuildResult("$statusMessagePrefix with errors.", stdErr.takeIf { errors.isEmpty() }, buildLevelErrors, taskDetailsList)
      }
    }

    /**
     * Waiting maps to BUILD_INTERRUPTED because the build never got past its start. Unknown, where
     * the flow ended without a final event, maps to ERROR_OCCURRED.
     */
    fun Status.toExecutionStatus(): ToolExecutionStatus {
      return when (this) {
        Waiting -> BUILD_INTERRUPTED
        Interrupted -> BUILD_INTERRUPTED
        Unknown -> ERROR_OCCURRED
        Failed -> BUILD_FAILED
        FinishedSuccessfully -> BUILD_FINISHED_SUCCESSFULLY
        FinishedWithErrors -> BUILD_FINISHED_WITH_ERRORS
      }
    }
  }
}
