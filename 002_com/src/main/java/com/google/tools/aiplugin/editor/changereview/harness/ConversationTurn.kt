package com.google.tools.aiplugin.editor.changereview.harness

import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewToolReceiver
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinatorContext
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import kotlin.time.Duration
import kotlinx.coroutines.delay

/**
 * One prompt sent to the review conversation and checked afterwards.
 *
 * @property turnPrompt The prompt for an input.
 * @property progress The progress reported when the turn starts, if any.
 * @property receiver The receiver the review tools report to during the turn.
 * @property validateResult Decides after each answer whether the turn is done or is retried.
 * @property resultSupplier The turn's result once it is done.
 * @property onComplete Runs once the turn is done.
 */
class ConversationTurn<I, O>(
  val turnPrompt: suspend (I) -> String,
  val progress: ReviewGenerationProgress? = null,
  val receiver: (I) -> ChangeReviewToolReceiver,
  val validateResult: suspend (I, Conversation) -> RetryResult,
  val resultSupplier: suspend (I, Conversation) -> O,
  val onComplete: suspend (I, Conversation) -> Unit = { _, _ -> },
)

/**
 * Runs [turn] for [input] in [conversation]: registers its receiver, sends the prompt and, while
 * [ConversationTurn.validateResult] asks for it, the retry prompts. A required retry beyond
 * [ConversationExecutionContext.maxRetries] fails the turn with an [IllegalStateException].
 */
internal suspend fun <I, O> singleTurnBlock(
  turn: ConversationTurn<I, O>,
  coordinatorContext: ChangeReviewCoordinatorContext,
  context: ConversationExecutionContext,
  conversation: Conversation,
  input: I,
): O {
  turn.progress?.let { context.setProgress(it) }
  coordinatorContext.registerToolReceiver(turn.receiver(input))
  var prompt = turn.turnPrompt(input)
  var requiredRetries = 0
  while (true) {
    conversation.submitAndRecordStats(prompt)
    when (val result = turn.validateResult(input, conversation)) {
      RetryResult.Success -> break
      is RetryResult.Retry -> {
        if (result.isRequired) {
          check(requiredRetries < context.maxRetries) {
            "Turn still invalid after ${context.maxRetries} retries: ${result.retryPrompt}"
          }
          requiredRetries++
        }
        result.onRetry?.invoke()
        if (result.delay > Duration.ZERO) delay(result.delay)
        prompt = result.retryPrompt
      }
    }
  }
  val output = turn.resultSupplier(input, conversation)
  turn.onComplete(input, conversation)
  return output
}
