// Stand-in for the remote model service: each request gets the next reply of a script file.
package modelservice

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption

/**
 * Answers model requests from a script, so a tester's input drives the plug-in's conversations.
 *
 * The script is the file named by the system property `aiplugin.model.script` (or the environment
 * variable `AIPLUGIN_MODEL_SCRIPT`). It is a list of replies, each starting with a header line:
 * - `@@@ text` — the lines up to the next header are the model's text answer;
 * - `@@@ tool NAME` — the model calls tool NAME; the lines up to the next header are its JSON arguments.
 *
 * Each request takes the next reply. Lines before the first header are ignored. When the script is
 * used up (or none is set), a request fails with [ModelServiceException].
 */
object ScriptedModelService {
  const val SCRIPT_PROPERTY = "aiplugin.model.script"
  const val SCRIPT_ENV = "AIPLUGIN_MODEL_SCRIPT"
  /** A file each request is appended to, as text, so a tester sees what the model receives. */
  const val LOG_PROPERTY = "aiplugin.model.log"

  private var loadedFrom: Path? = null
  private var replies: List<ModelReply> = emptyList()
  private var next = 0
  private val requests = mutableListOf<ModelRequest>()

  /** The requests made so far (for checks). */
  val receivedRequests: List<ModelRequest>
    @Synchronized get() = requests.toList()

  /** Whether a script is set, i.e. whether the service can answer at all. */
  fun isConfigured(): Boolean = scriptPath() != null

  private fun scriptPath(): Path? =
    (System.getProperty(SCRIPT_PROPERTY) ?: System.getenv(SCRIPT_ENV))?.takeIf { it.isNotBlank() }?.let { Paths.get(it) }

  @Synchronized
  fun generate(request: ModelRequest): ModelReply {
    requests += request
    System.getProperty(LOG_PROPERTY)?.let { Files.writeString(Paths.get(it), "$request\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND) }
    val path = scriptPath() ?: throw ModelServiceException("No model script set ($SCRIPT_PROPERTY)")
    if (path != loadedFrom) {
      if (!Files.isRegularFile(path)) throw ModelServiceException("Model script not found: $path")
      replies = parse(Files.readAllLines(path))
      loadedFrom = path
      next = 0
    }
    if (next >= replies.size) throw ModelServiceException("The model script has no more replies")
    return replies[next++]
  }

  /** Forgets the loaded script and the requests, so the next request starts the script again. */
  @Synchronized
  fun reset() {
    loadedFrom = null
    replies = emptyList()
    next = 0
    requests.clear()
  }

  fun parse(lines: List<String>): List<ModelReply> {
    val result = mutableListOf<ModelReply>()
    var header: String? = null
    val body = mutableListOf<String>()
    fun flush() {
      val h = header ?: return
      val text = body.joinToString("\n").trim('\n')
      result +=
        if (h == "text") ModelReply.Text(text)
        else ModelReply.ToolCall(h.removePrefix("tool").trim(), text.trim().ifEmpty { "{}" })
      body.clear()
    }
    for (line in lines) {
      val trimmed = line.trim()
      if (trimmed == "@@@ text" || trimmed.startsWith("@@@ tool ")) {
        flush()
        header = trimmed.removePrefix("@@@ ").trim()
      } else if (header != null) {
        body += line
      }
    }
    flush()
    return result
  }
}
