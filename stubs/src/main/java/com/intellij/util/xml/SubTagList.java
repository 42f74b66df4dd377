// Stand-in for the IDE's @SubTagList: names the repeated sub tags a DOM getter lists (or an add method adds).
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTagList {
  String value() default "";
}
