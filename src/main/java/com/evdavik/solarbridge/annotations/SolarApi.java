/*
 * Marks a class to expose to Lua; ClassIndex indexes it so SolarController can find it at runtime.
 */
package com.evdavik.solarbridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.atteo.classindex.IndexAnnotated;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@IndexAnnotated
public @interface SolarApi {
	/**
	 * When empty, the simple class name is used, and a lone unnamed class has its functions
	 * registered directly.
	 */
	public String value() default "";
}
