// Stand-in for the IDE's assistant StatefulButtonNotifier: tells stateful action buttons to read their state again.
package com.android.tools.idea.assistant;

import com.intellij.util.messages.Topic;

public interface StatefulButtonNotifier {
  Topic<StatefulButtonNotifier> BUTTON_STATE_TOPIC = Topic.create("assistant button state", StatefulButtonNotifier.class);

  void stateUpdated();
}
