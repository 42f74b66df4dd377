package com.google.tools.aiplugin.editor.changereview.agent.tools

/**
 * Receives what the change review tools record during one turn of a review conversation. Each tool
 * handler looks up the receiver registered for its conversation and uses the data-receiver
 * interface it needs.
 */
interface ChangeReviewToolReceiver
