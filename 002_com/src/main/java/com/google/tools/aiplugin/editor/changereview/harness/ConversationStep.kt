package com.google.tools.aiplugin.editor.changereview.harness

import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * A conversation execution step tied to a lazily resolved conversation.
 *
 * @property getConversation A lazy function that resolves and retrieves the [Conversation] instance.
 */
class ConversationStep<I, O>(
  val getConversation: suspend () -> Conversation,
  private val executeBlock: suspend (ConversationExecutionContext, Conversation, I) -> O,
) {
  suspend fun execute(context: ConversationExecutionContext, input: I): O {
    // Resolved outside the try, so a failure while resolving propagates without any cleanup call.
    val conv = getConversation()
    try {
      // Only cancellation triggers cleanup here; other exceptions and normal returns leave the
      // conversation untouched.
      return executeBlock(context, conv, input)
    } catch (e: CancellationException) {
      // Clean up even though the caller was cancelled, then rethrow.
      withContext(NonCancellable) { cleanupConversation(conv) }
      throw e
    }
  }

  companion object {
    /**
     * Creates a [ConversationStep] containing a single [ConversationTurn].
     */
    fun <I, O> singleTurn(
      getConversation: suspend () -> Conversation,
      coordinatorContext: ChangeReviewCoordinatorContext,
      turn: ConversationTurn<I, O>,
    ): ConversationStep<I, O> {
      // Wraps one turn: the step's input passes straight to singleTurnBlock with the captured
      // coordinator context.
      return ConversationStep(getConversation) { context, conv, turnInput ->
        singleTurnBlock(turn, coordinatorContext, context, conv, turnInput)
      }
    }
  }
}
