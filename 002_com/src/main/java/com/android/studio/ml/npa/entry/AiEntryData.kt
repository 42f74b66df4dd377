package com.android.studio.ml.npa.entry

import com.android.studio.ml.GeminiUserInfo
import com.google.studiobot.datamodel.models.ModelApi

/** An example prompt chip: [label] on the chip, [prompt] put into the input when clicked. */
data class PromptData(val label: String, val prompt: String)

/** The new-project entry's example prompts. */
val npaExamplePrompts: List<PromptData> =
  listOf(
    PromptData("To-do list", "Create a to-do list app where I can add, check off and delete tasks, saved on the device."),
    PromptData("Weather", "Create a weather app that shows the current weather and a 5-day forecast for a city I search for."),
    PromptData("Recipes", "Create a recipe app with a list of recipes, a detail screen with ingredients and steps, and favorites."),
    PromptData("Habit tracker", "Create a habit tracker where I add daily habits, mark them done and see my streaks."),
  )

/** Whether any provider offers a model now, and whether one of them is AI Studio. */
data class AvailableProvidersState(val hasAvailableModels: Boolean, val isModelProviderAiStudio: Boolean)

/** Whether the privacy notice shows, and whether it is the one for business accounts. */
data class PrivacyBannerContext(val shouldShow: Boolean, val isEnterpriseProvider: Boolean)

/** The selected model's provider and whether the signed-in user has a business or enterprise account. */
fun privacyBannerCombiner(userInfo: GeminiUserInfo?, selectedModel: ModelApi?): Pair<String?, Boolean> =
  selectedModel?.config?.providerClass to GeminiUserInfo.isBusinessOrEnterprise(userInfo)
