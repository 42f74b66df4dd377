// Stand-in for the IDE's flag registry: the flags the plug-in reads, each on by default here.
package com.android.tools.idea.flags

import com.android.flags.Flag

/**
 * The IDE flags the plug-in reads. Each can be set with the system property `studio.flags.<id>`
 * or overridden in tests.
 */
object StudioFlags {
  /** Release level of this IDE build (`studio.flags.flag.level`, e.g. `STABLE`). */
  @JvmField
  val FLAG_LEVEL: Flag<FeatureConfiguration> =
    Flag("flag.level", FeatureConfiguration.PREVIEW) { FeatureConfiguration.valueOf(it.uppercase()) }

  /**
   * Each default here is a fixed value that does not depend on FLAG_LEVEL, unlike the IDE, where a
   * flag's default can depend on the release channel.
   */
  @JvmField val APP_LINKS_ASSISTANT_INTEGRATE_MANIFEST_UPDATE_IN_AGENT = Flag.of("app.links.assistant.manifest.update.in.agent", true)
  @JvmField val COMPOSE_IN_MEMORY_PREVIEW_ENABLED = Flag.of("compose.in.memory.preview", true)
  @JvmField val COMPOSE_PREVIEW_REFERENCE_PROVIDER_ENABLED = Flag.of("compose.preview.reference.provider", true)
  @JvmField val DIRECT_ACCESS = Flag.of("direct.access", true)
  @JvmField val DIRECT_ACCESS_CLOUD_BRANDING = Flag.of("direct.access.cloud.branding", true)
  @JvmField val DIRECT_ACCESS_CREATE_PROJECT = Flag.of("direct.access.create.project", true)
  @JvmField val DIRECT_ACCESS_CREATE_PROJECT_IN_SETUP_DIALOG = Flag.of("direct.access.create.project.in.setup.dialog", true)
  @JvmField val ENABLE_ACP_IDE_SETTINGS_EDITOR_TAB = Flag.of("acp.ide.settings.editor.tab", true)
  @JvmField val ENABLE_SCREENSHOT_TESTING = Flag.of("screenshot.testing", true)
  @JvmField val GEMINI_ADD_LOGIC_FOR_A_NEW_LINK = Flag.of("gemini.add.logic.for.new.link", true)
  @JvmField val GEMINI_NEW_PROJECT_AGENT = Flag.of("gemini.new.project.agent", true)
  @JvmField val GEMINI_STATE_INSPECTION_AGENT = Flag.of("gemini.state.inspection.agent", true)
  @JvmField val IMPORT_PROJECT_ENABLED = Flag.of("import.project", true)
  @JvmField val JOURNEYS_AGENT_EXECUTION = Flag.of("journeys.agent.execution", true)
  @JvmField val JOURNEYS_TEST_SUITE_EXECUTION = Flag.of("journeys.test.suite.execution", true)
  @JvmField val JOURNEYS_WITH_GEMINI_EDITOR_DISABLE_XML_SPACE_PRESERVE = Flag.of("journeys.editor.disable.xml.space.preserve", false)
  @JvmField val MATERIAL_SYMBOLS_TOOL = Flag.of("material.symbols.tool", true)
  @JvmField val NPW_AI_STARTER_TEMPLATE: Flag<String> = Flag("npw.ai.starter.template", "Empty Activity") { it }
  @JvmField val NPW_NEW_TEMPLATE_ENGINE = Flag.of("npw.new.template.engine", true)
  @JvmField val STUDIOBOT_GRADLE_BUILD_TOOL_OUTPUTS_V2 = Flag.of("studiobot.gradle.build.tool.outputs.v2", true)
  @JvmField val STUDIOBOT_LAYOUT_TO_COMPOSE_MIGRATION_ENABLED = Flag.of("studiobot.layout.to.compose.migration", true)
  @JvmField val TSDKVUA_FILTERS_WIP = Flag.of("tsdkvua.filters.wip", false)
  @JvmField val WEBSITE_ASSOCIATION_GENERATOR_V2 = Flag.of("website.association.generator.v2", true)
}
