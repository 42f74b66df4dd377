package com.google.studiobot.agentsdk.tools

/** Describes a tool to the model: a one-line summary, details, instructions and example calls. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ToolDescription(
  val summary: String = "",
  val description: String = "",
  val instructions: String = "",
  val examples: Array<String> = [],
)

/** Describes one argument of a tool to the model. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ToolArgument(
  val description: String = "",
)

/** Describes what a tool answers. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ToolResult(
  val description: String = "",
)
