/*
 * Provides the blocking and path-handling helpers that remote change review runs on.
 * executeRemoteProcess starts a child process and hands it to awaitProcessResult. That function
 * drains stdout and stderr on app-executor futures, writes and closes stdin, then waits with a
 * timeout; every abnormal exit goes through cleanupProcessStreamsAndFutures. The path functions
 * turn raw tool output into repo-relative or root-anchored paths. They reject URI-style and
 * double-slash inputs, and they refuse any path that uses ".." or resolves outside the root. The
 * rest filters path listings, builds FileChange values and thread paths under a root, and stages
 * draft batches while collecting every failure.
 */
package com.google.tools.aiplugin.editor.changereview.remote

import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtil
import com.intellij.util.concurrency.AppExecutorUtil
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

private val LOG = Logger.getInstance("#com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewSupport")
/**
 * Matches a drive letter, a colon, then a slash or the end of the string, so "C:/x" and "C:" match
 * but "C:x" does not.
 */
private val WINDOWS_DRIVE_PREFIX_REGEX = Regex("^[A-Za-z]:(?:/|$)")

/** Like [runCatching] but rethrows [CancellationException] and [ControlFlowException]. */
inline fun <T> runSuspendCatching(block: () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation and IDE control-flow signals from being turned
        // into ordinary failures; Errors are never caught here at all.
        if (e is CancellationException || e is ControlFlowException) throw e
        Result.failure(e)
    }

/**
 * Locate an executable by checking explicit [candidatePaths] first, then falling back to PATH
 * lookup for [binaryName]. Returns the path of the first executable found, or null.
 */
fun findExecutableInLocations(
  binaryName: String,
  candidatePaths: List<String> = emptyList(),
): String? {
  for (candidate in candidatePaths) {
    // Candidates are tried in list order; a string that cannot form a Path is skipped instead of
    // ending the search.
    val path = runCatching { Paths.get(candidate) }.getOrNull() ?: continue
    val ok =
      runCatching { Files.isRegularFile(path) && Files.isExecutable(path) }.getOrDefault(false)
    if (ok) return path.toString()
  }
  // The PATH lookup runs only when no candidate qualified, and an exception from the lookup is
  // treated as not found.
  val pathBinary = runCatching { PathEnvironmentVariableUtil.findInPath(binaryName) }.getOrNull()
  if (pathBinary != null && pathBinary.isFile && pathBinary.canExecute()) {
    return pathBinary.absolutePath
  }
  return null
}

/**
 * Runs an external process on [Dispatchers.IO] with timeout handling and stdin passing.
 *
 * Returns null if the working directory does not exist, the process fails to start,
 * times out, or its output cannot be read. On timeout the process is forcibly destroyed.
 */
suspend fun executeRemoteProcess(
  args: List<String>,
  workingDir: Path? = null,
  environment: Map<String, String> = emptyMap(),
  stdin: String? = null,
  timeoutSeconds: Long = 30,
): RemoteProcessResult? =
  executeRemoteProcess(
    args = args,
    workingDir = workingDir,
    environment = environment,
    stdin = stdin,
    timeoutSeconds = timeoutSeconds,
    processStarter = ProcessBuilder::start,
  )

/**
 * Because of runInterruptible, cancelling the coroutine interrupts the blocked thread, and the
 * rethrow in onInterrupted lets that interruption surface as cancellation. processStarter lets
 * callers replace the real process start.
 */
internal suspend fun executeRemoteProcess(
  args: List<String>,
  workingDir: Path? = null,
  environment: Map<String, String> = emptyMap(),
  stdin: String? = null,
  timeoutSeconds: Long = 30,
  processStarter: (ProcessBuilder) -> Process,
): RemoteProcessResult? =
  runInterruptible(Dispatchers.IO) {
    // A missing working directory yields null before anything is started.
    if (workingDir != null && !Files.isDirectory(workingDir)) return@runInterruptible null
    val pb = ProcessBuilder(args).redirectErrorStream(false)
    if (workingDir != null) pb.directory(workingDir.toFile())
    // The entries are added to the inherited environment and override keys of the same name.
    if (environment.isNotEmpty()) pb.environment().putAll(environment)
    // A start failure, such as a missing executable, becomes a null result rather than an
    // exception.
    val process =
      runCatching { processStarter(pb) }
        .getOrNull() ?: return@runInterruptible null
    val completedProcess = awaitProcessResult(
      process = process,
      stdin = stdin,
      timeoutSeconds = timeoutSeconds,
      onTimeout = {
        LOG.warn("Timed out waiting for remote process: ${args.firstOrNull().orEmpty()}")
        null
      },
      onInterrupted = { throw it },
      onStreamReadFailure = { cause ->
        LOG.warn("Failed to read output streams from remote process: ${args.firstOrNull().orEmpty()}", cause)
        null
      },
    ) ?: return@runInterruptible null
    completedProcess
  }

/**
 * Closing stdin gives the child end-of-input, so a child that reads stdin does not block until the
 * timeout. Write failures, for example after the child has already exited, are ignored.
 */
private fun writeAndCloseStdin(process: Process, stdin: String?) {
  if (stdin != null) {
    runCatching {
      process.outputStream.use { out ->
        out.write(stdin.toByteArray(StandardCharsets.UTF_8))
        out.flush()
      }
    }
  } else {
    runCatching { process.outputStream.close() }
  }
}

/**
 * The process is killed first and its streams closed so that the reader tasks' readAllBytes calls
 * return. cancel(true) on a CompletableFuture only marks it cancelled and does not interrupt a
 * running reader.
 */
private fun cleanupProcessStreamsAndFutures(
  process: Process,
  stdoutFuture: CompletableFuture<ByteArray>,
  stderrFuture: CompletableFuture<ByteArray>,
) {
  process.destroyForcibly()
  runCatching { process.inputStream.close() }
  runCatching { process.errorStream.close() }
  runCatching { process.outputStream.close() }
  stdoutFuture.cancel(true)
  stderrFuture.cancel(true)
}

private inline fun awaitProcessResult(
  process: Process,
  stdin: String?,
  timeoutSeconds: Long,
  onTimeout: () -> RemoteProcessResult?,
  onInterrupted: (InterruptedException) -> RemoteProcessResult?,
  onStreamReadFailure: (Throwable) -> RemoteProcessResult?,
): RemoteProcessResult? {
  // Both output pipes are drained concurrently before waiting; otherwise a child that fills a pipe
  // buffer would block and waitFor would time out.
  val ioExecutor = AppExecutorUtil.getAppExecutorService()
  val stdoutFuture = CompletableFuture.supplyAsync({
    process.inputStream.use { it.readAllBytes() }
  }, ioExecutor)
  val stderrFuture = CompletableFuture.supplyAsync({
    process.errorStream.use { it.readAllBytes() }
  }, ioExecutor)

  try {
    // Stdin is written only after the readers have started, so a child that echoes output while it
    // reads input cannot stall the write.
    writeAndCloseStdin(process, stdin)
    val finished = try {
      process.waitFor(timeoutSeconds, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onInterrupted(e)
    }
    if (!finished) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onTimeout()
    }

    // After exit each reader gets up to 5 more seconds, so the worst case is about timeoutSeconds
    // + 10 seconds.
    val stdoutBytes = try {
      stdoutFuture.get(5, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onInterrupted(e)
    } catch (_: TimeoutException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onTimeout()
    } catch (e: ExecutionException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      // The reader's own exception is unwrapped from the ExecutionException when one is present.
      return onStreamReadFailure(e.cause ?: e)
    }

    val stderrBytes = try {
      stderrFuture.get(5, TimeUnit.SECONDS)
    } catch (e: InterruptedException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onInterrupted(e)
    } catch (_: TimeoutException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onTimeout()
    } catch (e: ExecutionException) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
      return onStreamReadFailure(e.cause ?: e)
    }

    // exitValue cannot fail here because waitFor reported that the process finished.
    return RemoteProcessResult(
      exitCode = process.exitValue(),
      stdout = String(stdoutBytes, StandardCharsets.UTF_8),
      stderr = String(stderrBytes, StandardCharsets.UTF_8),
    )
  } finally {
    // This covers exit paths not handled above, such as an unexpected exception, so the process is
    // not left running.
    if (process.isAlive) {
      cleanupProcessStreamsAndFutures(process, stdoutFuture, stderrFuture)
    }
  }
}

/**
 * A path counts as absolute only with a leading slash or a drive prefix; "C:foo" is treated as
 * relative.
 */
private fun isAbsoluteSystemIndependentPath(path: String): Boolean =
  path.startsWith("/") || WINDOWS_DRIVE_PREFIX_REGEX.containsMatchIn(path)

/**
 * Convert a file path to a repo-relative path.
 * Returns null for URI-style paths or paths that resolve outside the repo.
 */
fun toRepoRelativePath(
  rawPath: String,
  rootCandidates: List<String>,
): String? {
  // Backslashes are converted first, so Windows-style input goes through the same slash-based
  // checks.
  val trimmed = PathUtil.toSystemIndependentName(rawPath.trim())
  if (trimmed.isBlank()) return null
  // A leading "//" (UNC style) and any "://" (URI style) are rejected.
  if (trimmed.startsWith("//")) return null
  if (trimmed.contains("://")) return null

  // Roots are canonicalized and lose their trailing slash so the "$root/" prefix test matches on
  // segment boundaries; a root of "/" becomes empty and is dropped.
  val normalizedRoots = rootCandidates
    .map { PathUtil.toSystemIndependentName(it.trim()) }
    .map { FileUtil.toCanonicalPath(it).trimEnd('/') }
    .filter { it.isNotEmpty() }

  if (isAbsoluteSystemIndependentPath(trimmed)) {
    // With no roots, an absolute Unix path is read as repo-relative by dropping its leading
    // slashes ("/src/a.kt" gives "src/a.kt"), while drive paths are rejected.
    if (normalizedRoots.isEmpty()) {
      if (WINDOWS_DRIVE_PREFIX_REGEX.containsMatchIn(trimmed)) return null
      // ".." is checked before canonicalization, because canonicalization could collapse it into
      // an innocent-looking path.
      if (trimmed.split('/').any { it == ".." }) return null
      val relative = FileUtil.toCanonicalPath(trimmed.trimStart('/'))
      return relative.takeIf {
        it.isNotBlank() && it != "." && it.split('/').none { part -> part == ".." } && !isAbsoluteSystemIndependentPath(it)
      }
    }
    val canonicalInput = FileUtil.toCanonicalPath(trimmed)
    for (normalizedRoot in normalizedRoots) {
      // The first root that prefixes the input on a segment boundary wins: with root "/repo",
      // "/repo/src/A.kt" gives "src/A.kt" and "/repository/x" is skipped. A path equal to the root
      // is skipped as well.
      if (!canonicalInput.startsWith("$normalizedRoot/")) continue
      val relative = canonicalInput.removePrefix("$normalizedRoot/").trimStart('/')
      if (relative.isBlank()) continue
      if (relative.split('/').any { it == ".." }) continue
      if (isAbsoluteSystemIndependentPath(relative)) continue
      return relative
    }
    return null
  }

  // Here ".." is checked after canonicalization, so inner segments that collapse are allowed and
  // only a ".." that remains is rejected.
  val relative = FileUtil.toCanonicalPath(trimmed.removePrefix("./"))
  if (relative.isBlank()) return null
  if (relative == ".") return null
  if (relative.split('/').any { it == ".." }) return null
  if (isAbsoluteSystemIndependentPath(relative)) return null
  return relative
}

/**
 * Normalize a directory path to repo-relative.
 * Returns "" to represent repo root, null for invalid/out-of-repo paths.
 */
fun toRepoRelativeDirectory(
  repoRootStr: String,
  directory: String,
): String? {
  // A blank root becomes an empty string, which selects the rootless branch below.
  val normalizedRoot = repoRootStr
    .takeIf(String::isNotBlank)
    ?.let { PathUtil.toSystemIndependentName(it.trim()) }
    ?.let(FileUtil::toCanonicalPath)
    ?.trimEnd('/')
    .orEmpty()
  val trimmed = PathUtil.toSystemIndependentName(directory.trim()).trimEnd('/')
  // Blank input or "." means the repo root. This runs before the ".." check, so such input is
  // never rejected.
  if (trimmed.isBlank() || trimmed == ".") return ""
  if (trimmed.startsWith("//")) return null
  if (trimmed.contains("://")) return null
  // Unlike toRepoRelativePath's relative branch, any ".." segment is refused here before
  // canonicalization.
  if (trimmed.split('/').any { it == ".." }) return null

  // With no root, an absolute Unix directory is read relative to the repo: "/" gives "" and
  // "/src/" gives "src".
  if (normalizedRoot.isEmpty()) {
    if (WINDOWS_DRIVE_PREFIX_REGEX.containsMatchIn(trimmed)) return null
    if (trimmed == "/") return ""
    val clean = FileUtil.toCanonicalPath(trimmed.removePrefix("./").trimStart('/')).trim('/')
    return when {
      clean == "." -> ""
      else -> clean
    }
  }
  if (isAbsoluteSystemIndependentPath(trimmed)) {
    val canonicalDir = FileUtil.toCanonicalPath(trimmed).trimEnd('/')
    return when {
      // With root "/repo", "/repo" gives "", "/repo/src" gives "src" and "/other" gives null.
      canonicalDir == normalizedRoot -> ""
      canonicalDir.startsWith("$normalizedRoot/") -> canonicalDir.removePrefix("$normalizedRoot/").trim('/')
      else -> null
    }
  }

  // A relative directory is canonicalized and stripped of slashes, so "./src/main/" gives
  // "src/main".
  val clean = FileUtil.toCanonicalPath(trimmed.removePrefix("./")).trim('/')
  return when {
    clean == "." -> ""
    else -> clean
  }
}

/**
 * Filter, depth-limit, and cap relative file paths.
 * Returns absolute-style paths with rootPath prefix.
 */
fun filterRelativeFilePaths(
  relativePaths: Sequence<String>,
  rootPath: String,
  cleanDir: String = "",
  query: String = "",
  maxDepth: Int = 0,
  maxResults: Int = 100,
): List<String> {
  if (maxResults <= 0) return emptyList()
  val results = mutableListOf<String>()
  val normalizedRoot = PathUtil.toSystemIndependentName(rootPath).trimEnd('/')
  val normalizedDir = cleanDir.trim('/')
  val normalizedQuery = query.trim()
  // Any of these characters switches matching from a case-insensitive substring test to
  // RemoteGlobFilter.
  val hasGlob = normalizedQuery.any { it == '*' || it == '?' || it == '[' || it == '{' }
  val globFilter = if (hasGlob) RemoteGlobFilter(normalizedQuery) else null
  for (rawRelPath in relativePaths) {
    val relPath = rawRelPath.trim().trimStart('/')
    if (relPath.isEmpty()) continue
    // The cap is checked before filtering, so the sequence is not read past the point where the
    // list is full.
    if (results.size >= maxResults) break
    // Directory matching is on segment boundaries: dir "src" keeps "src" and "src/a" but not
    // "srcx/a".
    if (normalizedDir.isNotEmpty() && relPath != normalizedDir && !relPath.startsWith("$normalizedDir/")) continue
    if (maxDepth > 0) {
      val relativeToDir = if (normalizedDir.isNotEmpty()) relPath.removePrefix("$normalizedDir/") else relPath
      // Depth counts segments below the directory, and maxDepth 0 means unlimited. With dir "src",
      // "src/a/b.kt" becomes "a/b.kt" with 2 segments, so it is dropped when maxDepth is 1.
      if (relativeToDir.count { it == '/' } + 1 > maxDepth) continue
    }
    if (normalizedQuery.isNotEmpty() && (globFilter?.matches(relPath) ?: relPath.contains(normalizedQuery, ignoreCase = true)) == false) continue
    // With an empty root, results still start with a slash.
    results.add(if (normalizedRoot.isNotEmpty()) "$normalizedRoot/$relPath" else "/$relPath")
  }
  return results
}

/**
 * Create a [FileChange] from remote review file metadata.
 */
suspend fun createRemoteFileChange(
  sessionId: String,
  rootBasePath: String,
  relativeOrProjectPath: String,
  originalContent: String?,
  newContent: String?,
  isAdded: Boolean,
  isRemoved: Boolean,
  localFileResolver: suspend (String) -> VirtualFile? = { fullPathStr ->
    readAction { LocalFileSystem.getInstance().findFileByPath(fullPathStr) }
  },
): com.android.tools.idea.studiobot.FileChange? {
  // When neither side has content there is no diff, so no change is produced.
  if (originalContent == null && newContent == null) return null
  if (relativeOrProjectPath.isBlank()) return null
  val normalizedRoot = PathUtil.toSystemIndependentName(rootBasePath).trimEnd('/')
  val normalizedTarget = PathUtil.toSystemIndependentName(relativeOrProjectPath)
  // Any ".." segment is refused before resolution, and the startsWith checks below also keep the
  // result inside the root.
  if (normalizedTarget.split('/').any { it == ".." }) return null
  val fullPath = try {
    if (normalizedRoot.isNotBlank()) {
      val rootPath = Paths.get(normalizedRoot).normalize()
      // The target may already carry the root, so "src/A.kt" and "/repo/src/A.kt" both resolve to
      // "/repo/src/A.kt" for root "/repo".
      val cleanRel = normalizedTarget.removePrefix("$normalizedRoot/").trimStart('/')
      rootPath.resolve(cleanRel).normalize().also {
        if (!it.startsWith(rootPath)) return null
      }
    } else {
      val rootPath = Paths.get("/").normalize()
      rootPath.resolve(normalizedTarget.trimStart('/')).normalize().also {
        if (!it.startsWith(rootPath)) return null
      }
    }
  } catch (_: InvalidPathException) {
    return null
  }
  val fullPathStr = PathUtil.toSystemIndependentName(fullPath.toString())
  // The local file is looked up only when a root is given; otherwise the change carries no
  // VirtualFile.
  val file = if (normalizedRoot.isNotBlank()) {
    localFileResolver(fullPathStr)
  } else {
    null
  }
  return FileChange(
    sessionId,
    fullPath,
    file,
    getDiffInfo(originalContent, newContent),
    isAdded,
    isRemoved,
  )
}

/**
 * Convert relative thread file paths to absolute paths using the given project root.
 */
fun resolveProjectRelativeThreadPaths(
  threads: List<RemoteReviewThread>,
  rootBasePath: String,
): List<RemoteReviewThread> {
  // The resolution matches createRemoteFileChange. Threads whose paths are blank, use "..", escape
  // the root or are invalid are returned unchanged, not dropped, and the list order is kept.
  val normalizedRoot = PathUtil.toSystemIndependentName(rootBasePath).trimEnd('/')
  return threads.map { thread ->
    val rawThreadPath = thread.filePath
    if (rawThreadPath.isBlank()) return@map thread
    val normalizedThreadPath = PathUtil.toSystemIndependentName(rawThreadPath)
    if (normalizedThreadPath.split('/').any { it == ".." }) return@map thread
    val fullPath = try {
      if (normalizedRoot.isNotBlank()) {
        val rootPath = Paths.get(normalizedRoot).normalize()
        val cleanRel = normalizedThreadPath.removePrefix("$normalizedRoot/").trimStart('/')
        rootPath.resolve(cleanRel).normalize().also {
          if (!it.startsWith(rootPath)) return@map thread
        }.let { PathUtil.toSystemIndependentName(it.toString()) }
      } else {
        val rootPath = Paths.get("/").normalize()
        rootPath.resolve(normalizedThreadPath.trimStart('/')).normalize().also {
          if (!it.startsWith(rootPath)) return@map thread
        }.let { PathUtil.toSystemIndependentName(it.toString()) }
      }
    } catch (_: InvalidPathException) {
      return@map thread
    }
    // Only filePath changes in the copy.
    thread.copy(filePath = fullPath)
  }
}

/**
 * Stage a batch of draft comments one at a time, collecting any failures.
 *
 * If any drafts fail, throws a [RemotePartialStageException] that carries
 * the IDs of the successfully staged drafts.
 */
inline fun <T> stageDraftBatchOrThrow(
  drafts: List<T>,
  providerLabel: String,
  crossinline draftId: (T) -> String,
  crossinline stageSingle: (T) -> Unit,
) {
  // A set collapses duplicate ids, and blank ids are never recorded.
  val stagedIds = mutableSetOf<String>()
  val failures = mutableListOf<Throwable>()
  for (draft in drafts) {
    // Every draft is attempted even after a failure. Cancellation and control-flow exceptions
    // still propagate at once and skip the partial-stage exception.
    runSuspendCatching { stageSingle(draft) }
      .onSuccess {
        val id = draftId(draft)
        if (id.isNotBlank()) stagedIds += id
      }
      .onFailure(failures::add)
  }
  if (failures.isNotEmpty()) {
    // The first failure becomes the cause; the message counts the failures against the total, as
    // in "Failed to stage 2 of 5".
    val first = failures.first()
    throw RemotePartialStageException(
      "Failed to stage ${failures.size} of ${drafts.size} draft comment(s) on $providerLabel: ${first.message}",
      first,
      stagedIds = stagedIds,
    )
  }
}
