// Stand-in for the IDE's git process runner: runs the real `git` program and collects its output.
package git4idea.commands

import java.io.File
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** Runs `git` with [args] in [directory]; returns exit code, stdout and stderr, or null if git cannot start. */
internal object GitProcess {
  fun run(
    directory: Path,
    args: List<String>,
    environment: Map<String, String> = emptyMap(),
    timeoutMillis: Long = 60_000,
  ): GitCommandResult? {
    val process =
      try {
        ProcessBuilder(listOf("git") + args)
          .directory(directory.toFile())
          .also { it.environment().putAll(environment) }
          .start()
      } catch (_: Exception) {
        return null
      }
    process.outputStream.close()
    val stdout = StringBuilder()
    val stderr = StringBuilder()
    val outReader = Thread { stdout.append(process.inputStream.bufferedReader().readText()) }
    val errReader = Thread { stderr.append(process.errorStream.bufferedReader().readText()) }
    outReader.start()
    errReader.start()
    if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
      process.destroyForcibly()
      outReader.join(1000)
      errReader.join(1000)
      return GitCommandResult(-1, stdout.toString(), stderr.toString())
    }
    outReader.join()
    errReader.join()
    return GitCommandResult(process.exitValue(), stdout.toString(), stderr.toString())
  }

  /** The root of the work tree containing [path], or null. */
  fun workTreeRoot(path: Path): Path? {
    var dir: File? = path.toFile().let { if (it.isDirectory) it else it.parentFile }
    while (dir != null) {
      if (File(dir, ".git").exists()) return dir.toPath()
      dir = dir.parentFile
    }
    return null
  }
}
