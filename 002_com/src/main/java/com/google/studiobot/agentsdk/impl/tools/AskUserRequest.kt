package com.google.studiobot.agentsdk.impl.tools

import com.google.studiobot.agentsdk.tools.UserRequest

/** The agent asks the user [question]; [options] are the offered answers (free text when empty). */
data class AskUserRequest(val question: String, val options: List<String> = emptyList()) : UserRequest<String>
