/*
 * Builds the agent configuration for the Create Module with AI flow. create wraps the Markdown
 * text from buildDomainInstructions as the domain-instructions section of a custom agent's system
 * prompt. It also passes the default tool sets and a fixed list of pre-granted permissions. The
 * instructions combine optional project facts from a CreateModulePromptContext with fixed rules
 * for creating modules versus in-module components, and for verifying the result.
 */
package com.android.studio.ml.npa.module

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.permissions.Permission
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.prompt.PromptSectionOperationBuilder
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId

object CreateModuleAgentConfig {

  /**
   * Grants project file reads, writes and executable-file writes up front. The same list object is
   * passed into every configuration that create builds.
   */
  internal val PRE_GRANTED_PERMISSIONS: List<Permission> =
    listOf(
      SharedPermissions.READ_PROJECT_FILE_PERMISSION,
      SharedPermissions.WRITE_PROJECT_FILE_PERMISSION,
      SharedPermissions.WRITE_EXECUTABLE_PROJECT_FILE_PERMISSION,
    )

  /**
   * Each call builds a new configuration. Only the domain-instructions section depends on the
   * context, and the memory tool is always shown.
   */
  fun create(context: CreateModulePromptContext): AgentConfiguration {
    return AgentConfigurations.customAgent(
      systemPrompt = PromptSectionOperationBuilder.build {
        append(
          PromptSectionType.DOMAIN_INSTRUCTIONS,
          buildDomainInstructions(context),
        )
      },
      toolSets = ToolSetId.defaultAgentToolList,
      permissions = PRE_GRANTED_PERMISSIONS,
      showMemoryTool = true,
    )
  }

  /**
   * The output starts with a blank line and a level-2 heading. Trailing whitespace is trimmed at
   * the end, so the text never ends with a newline. Example: a context where only
   * hasVersionCatalog is true yields the intro, a context section holding just the version catalog
   * bullet, and then the fixed rule sections.
   */
  internal fun buildDomainInstructions(context: CreateModulePromptContext): String = buildString {
    appendLine()
    appendLine("## Create Module / Component with AI Guidelines")
    appendLine(
      "The user invoked **Create Module with AI** from Android Studio's `File -> New` flow to add a new Gradle module or an Android component/resource to this project."
    )
    
    // A bullet is added only when its value is present, so null fields, a false hasVersionCatalog
    // and an empty module list add nothing. Existing modules are joined as backtick-quoted names:
    // [":app", ":core"] gives `:app`, `:core`.
    val contextLines = buildList {
      context.buildDsl?.let { add("- **Project Build Configuration**: $it") }
      if (context.hasVersionCatalog) {
        add("- **Version Catalog**: `gradle/libs.versions.toml` is present (prefer reusing existing version/library/plugin aliases).")
      }
      if (context.existingModules.isNotEmpty()) {
        add("- **Existing Modules**: ${context.existingModules.joinToString(", ") { "`$it`" }}")
      }
      context.selectedModuleName?.let { add("- **Active/Selected IDE Module**: `$it`") }
      context.selectedRelativeDir?.let { add("- **Active/Selected Directory**: `$it`") }
      context.selectedPackageName?.let { add("- **Resolved Target Package**: `$it`") }
    }

    // The context heading is skipped entirely when no bullet was produced, as with a default,
    // empty context.
    if (contextLines.isNotEmpty()) {
      appendLine()
      appendLine("### Active IDE & Build Context")
      contextLines.forEach { appendLine(it) }
    }

    appendLine()
    appendLine("### Module vs. Component Creation Rules")
    appendLine(
      "1. **When creating a new Gradle module** (e.g., Android Library, Kotlin/Java Library, Dynamic Feature, Benchmark, Baseline Profile, Wear/TV/Automotive module):"
    )
    appendLine(
      "   - Create a top-level module directory by default (unless the user specifies a nested path such as `:feature:auth`)."
    )
    appendLine(
      "   - Register the new module in `settings.gradle.kts` (or `settings.gradle`) with `include(...)`."
    )
    appendLine(
      "   - Reuse existing versions and plugin/library entries in `gradle/libs.versions.toml` when available; if adding a new plugin alias, declare it with `apply false` in the root `build.gradle.kts` / `build.gradle`."
    )
    appendLine(
      "   - Match the project's existing AGP, `compileSdk`, `minSdk`, and Java/Kotlin JVM toolchain settings. For Android modules on AGP 8+/9+, always configure `namespace` inside `android { ... }` and omit the legacy `package` attribute from `AndroidManifest.xml`."
    )
    appendLine(
      "   - Include a `.gitignore` (`/build`) inside the new module directory, plus appropriate `AndroidManifest.xml` and consumer ProGuard rules when creating an Android module."
    )
    appendLine(
      "   - Do **not** modify `gradlew`, `gradlew.bat`, `gradle-wrapper.properties`, `gradle.properties`, or `buildSrc` unless the user explicitly asks."
    )
    appendLine(
      "   - Keep existing modules (such as `:app`) isolated unless wiring is required by the module type (e.g., benchmark/dynamic-feature `targetProjectPath`) or explicitly requested by the user."
    )
    appendLine(
      "2. **When creating an in-module component, screen, or resource** (e.g., Activity, Compose screen, Fragment, Service, BroadcastReceiver, ContentProvider, App Widget, XML layout/values, AIDL) **without** requesting a separate Gradle module:"
    )
    appendLine(
      "   - Place the files inside the active/selected IDE module and package (or the main application module if none is selected) rather than creating an unnecessary new Gradle module."
    )
    appendLine(
      "   - Register any required Android components (`<activity>`, `<service>`, `<receiver>`, `<provider>`, `<meta-data>`) in that module's `AndroidManifest.xml` and add required dependencies cleanly."
    )
    appendLine(
      "3. **Verification**:"
    )
    // Whenever Gradle settings, build files or the version catalog change, the agent is told to
    // sync first and build second.
    appendLine(
      "   - When `settings.gradle(.kts)` or any `build.gradle(.kts)` / `libs.versions.toml` file is added or modified, run Gradle sync (`gradle_sync`) **first** so the IDE registers the new module/dependencies, and **then** compile/build (`gradle_build`) to verify there are no configuration or compilation errors."
    )
  }.trimEnd()
}
