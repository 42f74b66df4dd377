package com.android.studio.ml

/** Example questions the empty chat offers, to show what it can answer. */
fun getSampleChatQueries(): List<String> = listOf(
  "How do I show a list of items with Jetpack Compose?",
  "What does this Gradle build error mean?",
  "How do Kotlin coroutines differ from threads?",
)

/** Example tasks the empty agent conversation offers, to show what it can do in the project. */
fun getSampleAgentModeQueries(): List<String> = listOf(
  "Add a dark theme to my app",
  "Write unit tests for my ViewModel",
  "Fix the build errors in my project",
)
