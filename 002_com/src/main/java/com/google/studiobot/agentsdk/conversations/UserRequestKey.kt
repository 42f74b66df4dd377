package com.google.studiobot.agentsdk.conversations

/** Names the user request a tool call ([stepId]) has open. */
data class UserRequestKey(val stepId: String)
