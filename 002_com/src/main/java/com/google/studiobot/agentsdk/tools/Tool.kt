package com.google.studiobot.agentsdk.tools

import kotlinx.serialization.KSerializer

/**
 * An agent tool the model can call by [name]. Its arguments [A] are a serializable class; the
 * framework decodes the model's JSON arguments into [A] and runs the handler from [createHandler].
 */
interface Tool<A> {
  val name: String

  /** A read-only tool changes nothing on disk or in the IDE. */
  val isReadOnly: Boolean
    get() = false

  /** Id under which the payloads of this tool are stored. */
  val serializationId: String
    get() = "${name}_v1"

  /** Serializer of the payloads of this tool, or null when they are not stored. */
  val payloadSerializer: KSerializer<out ToolCallPayload<A>>?
    get() = null

  fun createHandler(context: ToolContext, args: A): ToolHandler
}
