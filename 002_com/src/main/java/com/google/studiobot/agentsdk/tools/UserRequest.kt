package com.google.studiobot.agentsdk.tools

/** A question a tool puts to the user; the answer has type [T]. */
interface UserRequest<T>

/** Thrown when the user dismisses a [UserRequest] without answering. */
class UserRequestDismissedException(message: String = "The user dismissed the request") : Exception(message)
