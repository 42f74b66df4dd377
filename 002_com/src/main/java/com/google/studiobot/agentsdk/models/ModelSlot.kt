package com.google.studiobot.agentsdk.models

/** What a feature needs of its model: quick answers or deeper reasoning. */
enum class ModelSlot { Fast, Thinking }
