// Stand-in for the sign-in plug-in's LoginFeatureWithOnboarding: a feature with a card in the onboarding wizard.
package com.google.gct.login2.ui.onboarding

import androidx.compose.ui.text.AnnotatedString
import com.google.gct.login2.LoginFeature
import javax.swing.Icon
import org.jetbrains.jewel.ui.icon.IconKey

interface LoginFeatureWithOnboarding : LoginFeature {
  val onboardingWizardEntry: OnboardingWizardEntry

  /** The feature's card in the onboarding wizard. */
  interface OnboardingWizardEntry {
    val icon: Icon
    val composeIconKey: IconKey
    val title: String
    val annotatedTitle: AnnotatedString
    val description: String
  }
}
