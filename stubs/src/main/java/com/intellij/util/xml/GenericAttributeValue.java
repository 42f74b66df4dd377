// Stand-in for the IDE's GenericAttributeValue: a DOM element whose value is an attribute's value.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {}
