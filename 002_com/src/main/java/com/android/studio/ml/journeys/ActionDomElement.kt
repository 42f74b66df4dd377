package com.android.studio.ml.journeys

import com.intellij.util.xml.GenericDomValue

/** One `<action>` of a journey: its text is the step's prompt. */
interface ActionDomElement : GenericDomValue<String>
