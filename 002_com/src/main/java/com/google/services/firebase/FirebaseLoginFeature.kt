/*
 * Describes the Firebase sign-in feature for the IDE's login onboarding: fixed text and links, the
 * two OAuth scopes it requests, a wizard entry about Android Device Streaming, and an optional
 * callback handler. Studio flags are read on every property access. One check,
 * isProjectCreationEnabled, decides both the extra paragraph in the wizard description and whether
 * handler returns anything.
 */
package com.google.services.firebase

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.android.tools.idea.flags.StudioFlags
import com.google.gct.login2.OAuthScope
import com.google.gct.login2.ui.onboarding.LoginFeatureWithOnboarding
import com.google.gct.login2.ui.onboarding.LoginFeatureWithOnboarding.OnboardingWizardEntry
import com.intellij.openapi.actionSystem.AnAction
import icons.FirebaseIcons
import icons.StudioIllustrationsCompose

class FirebaseLoginFeature : LoginFeatureWithOnboarding {
  override val key: String
    get() = "Firebase"

  override val title: String
    get() = "Firebase"

  /**
   * The getter re-reads the DIRECT_ACCESS flag on each access, so the Device Streaming mention
   * follows the flag's current value.
   */
  override val description: String
    get() = "View and administer all your Firebase data and settings. " + if (StudioFlags.DIRECT_ACCESS.get()) {
      "Used in Firebase Assistant, Crashlytics integration in App Quality Insights, and Device Streaming"
    }
    else {
      "Used in Firebase Assistant and Crashlytics integration in App Quality Insights"
    }

  override val infoUrl: String
    get() = "http://console.firebase.google.com"

  override val infoUrlDisplayText: String
    get() = "Go to Firebase Console"

  override val permissionInfoUrl: String
    get() = "https://d.android.com/r/studio-ui/sign-in/permissions"

  override val settingsAction: AnAction? = null

  override val oAuthScopes: Collection<OAuthScope>
    get() = arrayOf(OAuthScope.Firebase, OAuthScope.CloudPlatform).toList()

  /**
   * A new anonymous entry is built on every read, so its description reflects the project-creation
   * flags at that moment.
   */
  override val onboardingWizardEntry: OnboardingWizardEntry
    get() = object : OnboardingWizardEntry {
      override val icon = FirebaseIcons.ACTION_ICON
      override val composeIconKey = StudioIllustrationsCompose.Common.firebaseIcon
      override val title = "<b>Firebase:</b> Enable Android Device Streaming"
      override val annotatedTitle = buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
          append("Firebase:")
        }
        append(" Enable Android Device Streaming")
      }
      override val description =
        "Enable Android Device Streaming, powered by Firebase, to start accessing real Android devices to test your app—at no cost. " +
        "Firebase also provides additional services you can access directly from the IDE, such as Crashlytics crash reporting." +
        projectCreationDescription
    }

  private val isProjectCreationEnabled: Boolean
    get() = StudioFlags.DIRECT_ACCESS_CREATE_PROJECT.get() && !StudioFlags.DIRECT_ACCESS_CLOUD_BRANDING.get()

  /**
   * When creation is disabled, takeIf yields null and orEmpty turns it into nothing to append, so
   * the description ends after the Crashlytics sentence.
   */
  private val projectCreationDescription: String
    get() = " \n\nIf you don’t have a Firebase project, Android Studio will create one for you.".takeIf { isProjectCreationEnabled }.orEmpty()

  /**
   * Created once on first use, then shared by every read of handler.
   */
  private val defaultHandler by lazy { FirebaseLoginCallbackHandler() }

  /**
   * Example: CREATE_PROJECT on, CLOUD_BRANDING off and IN_SETUP_DIALOG on gives null. Turning
   * IN_SETUP_DIALOG off instead returns the shared handler.
   */
  override val handler: FirebaseLoginCallbackHandler?
    get() = if (isProjectCreationEnabled && !StudioFlags.DIRECT_ACCESS_CREATE_PROJECT_IN_SETUP_DIALOG.get()) defaultHandler else null
}
