package com.google.studiobot.agentsdk.prompt

/** The sections of an agent's system prompt, in the order they are joined. */
enum class PromptSectionType {
  PERSONA,
  SYSTEM_INSTRUCTIONS,
  DOMAIN_INSTRUCTIONS,
  TOOL_INSTRUCTIONS,
  PROJECT_STRUCTURE,
  SKILLS,
}
