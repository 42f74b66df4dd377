package com.google.studiobot.agentsdk.impl.tools

import com.google.studiobot.agentsdk.tools.UserRequest

/** The agent asks the user several [questions] at once; the answer holds one reply per question. */
data class AskUserQuestionsRequest(val questions: List<String>) : UserRequest<List<String>>
