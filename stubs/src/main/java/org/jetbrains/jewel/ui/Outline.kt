// Stand-in for Jewel's Outline: the validation outline of an input.
package org.jetbrains.jewel.ui

/** No outline, a warning outline or an error outline. */
enum class Outline {
  None,
  Warning,
  Error,
}
