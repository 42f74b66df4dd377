package com.google.studiobot.controller

import com.google.studiobot.agentsdk.impl.tools.AskUserQuestionsRequest
import com.google.studiobot.agentsdk.impl.tools.AskUserRequest
import com.google.studiobot.agentsdk.tools.ElicitationFormRequest
import com.google.studiobot.agentsdk.tools.UserRequest
import com.google.studiobot.ui.UserRequestUiState

/** Maps the conversation's pending user requests to what the panel shows. */
class TimelineUiStateMapper {
  /** The UI of [request]; [previous] is its last UI state, kept when the request has no UI of its own. */
  fun toUiState(request: UserRequest<*>, previous: UserRequestUiState?): UserRequestUiState? =
    when (request) {
      is AskUserRequest -> UserRequestUiState.AskUserUiState(request.question, request.options)
      is AskUserQuestionsRequest -> UserRequestUiState.AskUserUiState(request.questions.joinToString("\n"))
      is ElicitationFormRequest -> UserRequestUiState.ElicitationFormUiState(request.message, request.fields)
      else -> previous
    }
}
