// Stand-in for the IDE's authentication mode of external git processes.
package com.intellij.externalProcessAuthHelper

enum class AuthenticationMode {
  NONE,
  SILENT,
  FULL,
}
