// Stand-in for the sign-in plug-in's LoginFeature: a feature that needs the user's account (extension point loginFeature).
package com.google.gct.login2

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.extensions.ExtensionPointName

interface LoginFeature {
  val key: String
  val title: String
  val description: String
  val infoUrl: String?
  val infoUrlDisplayText: String?
  val permissionInfoUrl: String?
  val settingsAction: AnAction?
  val oAuthScopes: Collection<OAuthScope>
  val handler: LoginFeatureHandler?

  companion object {
    val EP_NAME = ExtensionPointName<LoginFeature>("com.google.gct.login2.loginFeature")
  }
}
