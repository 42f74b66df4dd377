// Stand-in for the sign-in plug-in's OAuthScope: the account permissions a feature asks for.
package com.google.gct.login2

enum class OAuthScope {
  Firebase,
  CloudPlatform,
}
