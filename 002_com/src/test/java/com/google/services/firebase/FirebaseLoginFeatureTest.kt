/*
 * Checks the Firebase login feature's onboarding card under three StudioFlags, whose overrides are
 * cleared after the test. With project creation on, and cloud branding and the setup-dialog option
 * off, the description ends by offering to create a project and a handler exists. Turning cloud
 * branding on then removes the Firebase project text and the handler.
 */
package com.google.services.firebase

import com.android.tools.idea.flags.StudioFlags
import com.google.gct.login2.LoginFeature
import com.google.gct.login2.ui.onboarding.LoginFeatureWithOnboarding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FirebaseLoginFeatureTest {
  private val flags =
    listOf(StudioFlags.DIRECT_ACCESS_CREATE_PROJECT, StudioFlags.DIRECT_ACCESS_CLOUD_BRANDING, StudioFlags.DIRECT_ACCESS_CREATE_PROJECT_IN_SETUP_DIALOG)

  @After fun clearFlags() = flags.forEach { it.clearOverride() }

  @Test
  fun signInCardOffersProjectCreationOnlyWhenTheFlagsAllowIt() {
    // The feature is found among the registered login features by its key; the cast requires it to
    // support onboarding.
    val feature = LoginFeature.EP_NAME.extensionList.single { it.key == "Firebase" } as LoginFeatureWithOnboarding
    assertEquals("Firebase: Enable Android Device Streaming", feature.onboardingWizardEntry.annotatedTitle.text)

    StudioFlags.DIRECT_ACCESS_CREATE_PROJECT.override(true)
    StudioFlags.DIRECT_ACCESS_CLOUD_BRANDING.override(false)
    StudioFlags.DIRECT_ACCESS_CREATE_PROJECT_IN_SETUP_DIALOG.override(false)
    assertTrue(feature.onboardingWizardEntry.description.endsWith("will create one for you."))
    // Two reads of handler must return the same instance.
    assertSame(feature.handler!!, feature.handler)

    // Cloud branding turns project creation off, and with it the paragraph and the handler.
    StudioFlags.DIRECT_ACCESS_CLOUD_BRANDING.override(true)
    assertFalse(feature.onboardingWizardEntry.description.contains("Firebase project"))
    assertNull(feature.handler)
  }
}
