// Stand-in for an external ACP agent program: speaks ACP over stdio (the SDK's agent side) and answers from a script.
package acpagent

import com.agentclientprotocol.agent.Agent
import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.agent.AgentSession
import com.agentclientprotocol.agent.AgentSupport
import com.agentclientprotocol.client.ClientInfo
import com.agentclientprotocol.common.Event
import com.agentclientprotocol.common.SessionCreationParameters
import com.agentclientprotocol.model.AgentCapabilities
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.agentclientprotocol.model.AuthenticateResponse
import com.agentclientprotocol.model.ContentBlock
import com.agentclientprotocol.model.Implementation
import com.agentclientprotocol.model.LogoutMethod
import com.agentclientprotocol.model.LogoutResponse
import com.agentclientprotocol.model.PromptResponse
import com.agentclientprotocol.model.SessionId
import com.agentclientprotocol.model.SessionUpdate
import com.agentclientprotocol.model.StopReason
import com.agentclientprotocol.model.ToolCallId
import com.agentclientprotocol.protocol.JsonRpcException
import com.agentclientprotocol.protocol.Protocol
import com.agentclientprotocol.protocol.setRequestHandler
import com.agentclientprotocol.transport.StdioTransport
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.io.asSink
import kotlinx.io.asSource
import kotlinx.io.buffered
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import modelservice.ModelReply
import modelservice.ScriptedModelService

/**
 * A small ACP agent: each prompt gets the next reply of the script named by the environment variable
 * [SCRIPT_ENV] (or the first argument), in the model stand-in's format (`@@@ text` / `@@@ tool NAME`). A text
 * reply comes back as an agent message, a tool reply as a tool call with its JSON arguments. It advertises one
 * agent-handled sign-in method, accepts sign-in and sign-out (`auth/logout`), and cannot resume sessions. With the
 * environment variable [SIGN_IN_ENV] set to `required` it refuses sessions (JSON-RPC error -32000) until signed in.
 */
object ScriptedAcpAgent {
  const val SCRIPT_ENV = "ACP_AGENT_SCRIPT"
  const val AUTH_METHOD_ID = "scripted-login"
  const val SIGN_IN_ENV = "ACP_AGENT_SIGN_IN"

  @Volatile private var signedIn = System.getenv(SIGN_IN_ENV) != "required"

  private var replies: List<ModelReply> = emptyList()
  private var next = 0

  @Synchronized
  private fun nextReply(): ModelReply? = replies.getOrNull(next)?.also { next++ }

  fun run(scriptPath: Path?) = runBlocking(Dispatchers.IO) {
    replies = scriptPath?.takeIf { Files.isRegularFile(it) }?.let { ScriptedModelService.parse(Files.readAllLines(it)) }.orEmpty()
    supervisorScope {
      val transport = StdioTransport(this, Dispatchers.IO, System.`in`.asSource().buffered(), System.out.asSink().buffered(), "scripted-agent")
      val closed = CompletableDeferred<Unit>()
      transport.onClose { closed.complete(Unit) }
      val protocol = Protocol(this, transport)
      Agent(protocol, Support)
      protocol.setRequestHandler(LogoutMethod) { LogoutResponse() }
      protocol.start()
      closed.await()
      protocol.close()
    }
  }

  private object Support : AgentSupport {
    override suspend fun initialize(clientInfo: ClientInfo): AgentInfo =
      AgentInfo(
        capabilities = AgentCapabilities(loadSession = false),
        authMethods = listOf(AuthMethod(AuthMethodId(AUTH_METHOD_ID), "Scripted login", "Signs in without credentials")),
        implementation = Implementation(name = "scripted-acp-agent", version = "1.0"),
      )

    override suspend fun authenticate(methodId: AuthMethodId, _meta: JsonElement?): AuthenticateResponse {
      signedIn = true
      return AuthenticateResponse()
    }

    override suspend fun createSession(sessionParameters: SessionCreationParameters): AgentSession {
      if (!signedIn) throw JsonRpcException(-32000, "Authentication required", null)
      return Session(SessionId(UUID.randomUUID().toString()))
    }
  }

  private class Session(override val sessionId: SessionId) : AgentSession {
    override suspend fun prompt(content: List<ContentBlock>, _meta: JsonElement?): Flow<Event> = flow {
      when (val reply = nextReply()) {
        is ModelReply.Text -> emit(Event.SessionUpdateEvent(SessionUpdate.AgentMessageChunk(ContentBlock.Text(reply.text))))
        is ModelReply.ToolCall -> emit(
          Event.SessionUpdateEvent(
            SessionUpdate.ToolCall(
              toolCallId = ToolCallId(UUID.randomUUID().toString()),
              title = reply.name,
              rawInput = Json.parseToJsonElement(reply.argsJson),
            ),
          ),
        )
        null -> emit(Event.SessionUpdateEvent(SessionUpdate.AgentMessageChunk(ContentBlock.Text("The script has no more replies."))))
      }
      emit(Event.PromptResponseEvent(PromptResponse(StopReason.END_TURN)))
    }
  }
}

fun main(args: Array<String>) {
  val script = (System.getenv(ScriptedAcpAgent.SCRIPT_ENV) ?: args.firstOrNull())?.takeIf { it.isNotBlank() }
  ScriptedAcpAgent.run(script?.let { Path.of(it) })
}
