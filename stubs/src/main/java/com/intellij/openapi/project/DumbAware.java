// Stand-in for the IDE's DumbAware: marks code that may run while indexes are built (the host never builds any).
package com.intellij.openapi.project;

public interface DumbAware {
}
