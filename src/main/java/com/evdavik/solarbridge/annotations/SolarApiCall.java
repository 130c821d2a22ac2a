/*
 * Marks a method of a @SolarApi class as a Lua function named after the method, found through
 * reflection.
 */
package com.evdavik.solarbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SolarApiCall {

}
