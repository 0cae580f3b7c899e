// Stand-in for the maker's event library (com.garvito.javaevents): marks a method that receives
// the thrown events of its parameter type.
package com.garvito.javaevents.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventListener {
}
