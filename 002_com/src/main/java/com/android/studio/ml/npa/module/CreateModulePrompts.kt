/*
 * Builds the copy for the AI module-creation entry. Titles, placeholder text, onboarding text and
 * no-agent text are looked up from the message bundle, and the suggested prompts are a fixed list
 * of six label and prompt pairs. createModuleCopyConfig pulls that list in through
 * getCreateModuleExamplePrompts, so every bundle key is resolved again on each call and nothing is
 * cached here. The wizard page wraps the call in remember, so it runs once for that page. Each
 * prompt body is a raw string passed through trimIndent, which removes the shared source
 * indentation and the blank first and last lines, so the agent gets left-aligned text.
 */
package com.android.studio.ml.npa.module

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.npa.entry.AiEntryCopyConfig
import com.android.studio.ml.npa.entry.PromptData

/**
 * Each call returns a new config with freshly resolved strings; callers that need it to stay
 * stable must hold on to the result themselves.
 */
fun createModuleCopyConfig(): AiEntryCopyConfig {
  // Named arguments tie each bundle key to its slot, so reordering them is harmless; only the
  // final boolean is passed by position and must stay last.
  return AiEntryCopyConfig(
    title = StudioGeminiBundle.message("studio.gemini.npw.module.entry.title"),
    subtitle = StudioGeminiBundle.message("studio.gemini.npw.module.entry.subtitle"),
    placeholderText = StudioGeminiBundle.message("studio.gemini.npw.module.entry.input.placeholder.text"),
    examplePrompts = getCreateModuleExamplePrompts(),
    onboardingRequiredContent = StudioGeminiBundle.message("studio.gemini.npw.module.entry.additional.onboarding.content"),
    noAgentTitle = StudioGeminiBundle.message("studio.gemini.npw.module.entry.no.agent.title"),
    noAgentContent = StudioGeminiBundle.message("studio.gemini.npw.module.entry.no.agent.content"),
    false
  )
}

/**
 * Suggested prompts for creating a new module with the agent.
 */
fun getCreateModuleExamplePrompts(): List<PromptData> = listOf(
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.android.library"),
      prompt = """
            Create a new Android Library module named "mylibrary" in this project.

            Register it in settings.gradle(.kts), reuse or add the android-library plugin in gradle/libs.versions.toml (if used) and root build.gradle(.kts), match the project's SDK and JVM toolchain versions, add a .gitignore, and include a sample Kotlin class with unit and instrumented tests.
            """.trimIndent()
    ),
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.kotlin.library"),
      prompt = """
            Create a pure Kotlin library module named "lib" in this project.

            Register it in settings.gradle(.kts), configure its build.gradle(.kts) using the project's existing Kotlin plugin/version catalog entry (if used) and JVM toolchain, add a .gitignore, and include a starter Kotlin class with a JUnit unit test.
            """.trimIndent()
    ),
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.compose.screen"),
      prompt = """
            Add a new Jetpack Compose screen and Activity using Material 3 in the target module.

            Include a stateless screen composable with @Preview, state handling, and register the Activity in AndroidManifest.xml.
            """.trimIndent()
    ),
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.background.service"),
      prompt = """
            Add an Android Service in the target module with clean lifecycle handling, and register the <service> entry in AndroidManifest.xml.
            """.trimIndent()
    ),
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.benchmark"),
      prompt = """
            Create a Macrobenchmark and Baseline Profile generator module targeting the main app module.

            Register the new module in settings.gradle(.kts), add required benchmark/profile plugins and dependencies (using gradle/libs.versions.toml if present), and include starter startup benchmark and baseline profile generator tests.
            """.trimIndent()
    ),
    PromptData(
      label = StudioGeminiBundle.message("studio.gemini.npw.module.chip.app.widget"),
      prompt = """
            Add an Android App Widget to the target module, including the widget UI/provider class, res/xml appwidget-provider metadata, and the <receiver> registration in AndroidManifest.xml.
            """.trimIndent()
    )
)
