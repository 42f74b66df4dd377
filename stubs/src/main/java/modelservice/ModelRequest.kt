// Stand-in for the remote model service's request: what the plug-in sends for one model call.
package modelservice

/** One message of the conversation history: [role] is `user`, `model` or `tool`. */
data class ModelMessage(val role: String, val text: String)

/** A tool the model may call. */
data class ToolDeclaration(val name: String, val description: String = "")

data class ModelRequest(
  val model: String,
  val systemPrompt: String = "",
  val messages: List<ModelMessage> = emptyList(),
  val tools: List<ToolDeclaration> = emptyList(),
)
