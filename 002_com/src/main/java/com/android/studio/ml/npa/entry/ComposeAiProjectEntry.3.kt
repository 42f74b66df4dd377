package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.android.studio.ml.StudioGeminiBundle
import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.jewel.ui.component.CircularProgressIndicator

// The AI right panel entry composable and the not-ready panel, which pick a page from the current state.
@Composable
fun AiRightPanel(
    state: AiRightPanelState,
    isOnboardingEnabled: Boolean,
    onEvent: (it: AiRightPanelEvent) -> Unit,
    coroutineScope: CoroutineScope,
    copyConfig: AiEntryCopyConfig = remember { AiEntryCopyConfig.defaultNewProject() },
    project: Project? = null,
    isFileExcluded: (Path) -> Boolean = remember(project) { { path -> isFileExcludedByProject(project, path) } },
) {
    when (state) {
        is AiRightPanelState.Ready ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The default isFileExcluded is remembered per project, so this lambda is rebuilt
                // only when project changes.
                NewProjectWizardWithGemini(state, coroutineScope, onEvent, copyConfig, project, isFileExcluded)
            }

        is AiRightPanelState.NotReady -> NpaNotReadyPanel(
            state = state,
            isOnboardingEnabled = isOnboardingEnabled,
            onEvent = onEvent,
            onboardingRequiredContent = copyConfig.onboardingRequiredContent,
            noAgentTitle = copyConfig.noAgentTitle,
            noAgentContent = copyConfig.noAgentContent,
        )
    }
}

/**
 * The three text defaults come from StudioGeminiBundle; AiRightPanel always passes its copyConfig
 * values instead.
 */
@Composable
fun NpaNotReadyPanel(
    state: AiRightPanelState.NotReady,
    isOnboardingEnabled: Boolean,
    onEvent: (it: AiRightPanelEvent) -> Unit,
    onboardingRequiredContent: String = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.content"),
    noAgentTitle: String = StudioGeminiBundle.message("studio.gemini.npw.entry.no.agent.title"),
    noAgentContent: String = StudioGeminiBundle.message("studio.gemini.npw.entry.no.agent.content"),
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Onboarding and sign-in pages only show when onboarding is enabled; otherwise fall back to the login page.
        when {
            // Tests locate the loading page by this tag, so renaming it breaks those lookups.
            state is AiRightPanelState.Loading -> CircularProgressIndicator(Modifier.testTag("NpaLoadingPage"))
            // Loading and NoAgentSetUp are matched before the onboarding checks, so they show
            // whatever isOnboardingEnabled is.
            state is AiRightPanelState.NoAgentSetUp ->
                NoAgentSetUpPage(
                    onEvent,
                    noAgentTitle,
                    noAgentContent,
                )
            // With onboarding disabled, OnboardingRequired skips this branch and ends up on
            // LoginPage.
            isOnboardingEnabled && state is AiRightPanelState.OnboardingRequired ->
                OnboardingRequiredPage(onEvent, onboardingRequiredContent)
            // The else branch also catches any NotReady state not named above.
            isOnboardingEnabled && state is AiRightPanelState.SignedOut -> LoginPageV2(onEvent)
            else -> LoginPage()
        }
    }
}
