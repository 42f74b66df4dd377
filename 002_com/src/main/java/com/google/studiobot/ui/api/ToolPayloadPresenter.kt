package com.google.studiobot.ui.api

/** Presents one tool call's payload in the timeline's shared tool-call UI, in place of a renderer's own. */
interface ToolPayloadPresenter
