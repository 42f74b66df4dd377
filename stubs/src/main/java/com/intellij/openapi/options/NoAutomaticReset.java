// Stand-in for the IDE's NoAutomaticReset: the page resets itself (the host does not call reset after creating it).
package com.intellij.openapi.options;

public interface NoAutomaticReset {
}
