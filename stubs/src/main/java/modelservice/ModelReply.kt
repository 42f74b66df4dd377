// Stand-in for the remote model service's reply: a text answer or tool calls.
package modelservice

sealed interface ModelReply {
  data class Text(val text: String) : ModelReply

  /** The model asks to run tool [name] with the JSON object [argsJson]. */
  data class ToolCall(val name: String, val argsJson: String) : ModelReply
}
