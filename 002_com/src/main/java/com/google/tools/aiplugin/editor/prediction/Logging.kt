/*
 * Shares one logger, under the prediction package's category, across these files.
 */
package com.google.tools.aiplugin.editor.prediction

import com.intellij.openapi.diagnostic.Logger

internal val logger: Logger = Logger.getInstance("#com.google.tools.aiplugin.editor.prediction")
