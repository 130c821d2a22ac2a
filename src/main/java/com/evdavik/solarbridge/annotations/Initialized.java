/*
 * Marks a method whose calls fail unless its declaring class's boolean field initialized is true.
 */
package com.evdavik.solarbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface Initialized {

    
}
