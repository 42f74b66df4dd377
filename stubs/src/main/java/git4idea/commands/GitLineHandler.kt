// Stand-in for the IDE's git command handler: one git command line with its options, run by Git.
package git4idea.commands

import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.openapi.project.Project
import java.nio.file.Path

class GitLineHandler(val project: Project?, val directory: Path, val command: GitCommand) {
  private val parameters = mutableListOf<String>()
  internal val environment = linkedMapOf<String, String>()
  internal var urls: List<String> = emptyList()
  internal var timeoutMillis: Long = 60_000
  var isSilent = false
    private set

  fun setSilent(silent: Boolean) {
    isSilent = silent
  }

  /**
   * These do nothing here, nor does setIgnoreAuthenticationMode, while the IDE's handler uses them
   * for output logging, process priority and authentication.
   */
  fun setStdoutSuppressed(suppressed: Boolean) {}

  fun setStderrSuppressed(suppressed: Boolean) {}

  fun withLowPriority() {}

  fun setIgnoreAuthenticationMode(mode: AuthenticationMode) {}

  fun setTerminationTimeout(millis: Int) {
    timeoutMillis = millis.toLong()
  }

  fun setUrls(urls: Collection<String>) {
    this.urls = urls.toList()
  }

  fun addCustomEnvironmentVariable(name: String, value: String) {
    environment[name] = value
  }

  fun addParameters(vararg params: String) {
    parameters += params
  }

  fun addParameters(params: List<String>) {
    parameters += params
  }

  /** The git arguments: the command and its parameters. */
  val arguments: List<String>
    get() = listOf(command.name) + parameters

  override fun toString(): String = "git " + arguments.joinToString(" ")
}
