// Stand-in for the layout renderer's executor: here only the topics a render is filed under.
package com.android.tools.rendering

object RenderAsyncActionExecutor {
  /** What a render is for. */
  enum class RenderingTopic {
    NOT_SPECIFIED,
    COMPOSE_PREVIEW,
    AI_GENERATED_PREVIEW,
    DYNAMIC_CHAT_RENDER,
  }
}
