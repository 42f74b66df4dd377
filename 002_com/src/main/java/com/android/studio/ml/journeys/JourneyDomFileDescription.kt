package com.android.studio.ml.journeys

import com.intellij.util.xml.DomFileDescription

/** Makes XML files whose root tag is `<journey>` journey files of [JourneyDomElement]. */
class JourneyDomFileDescription : DomFileDescription<JourneyDomElement>(JourneyDomElement::class.java, "journey")
