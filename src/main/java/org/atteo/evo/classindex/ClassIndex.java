package org.atteo.evo.classindex;

import java.lang.annotation.Annotation;

/**
 * Deprecated.
 * Use {@link org.atteo.classindex.ClassIndex} instead.
 */
@Deprecated
public class ClassIndex {
	/**
	 * Returns {@link Iterable} with all classes/interfaces assignable to {@code superClass}.
	 *
	 * Deprecated. Use {@link org.atteo.classindex.ClassIndex#getSubclasses(Class)} instead.
	 *
	 * @param superClass parent class/interface
	 */
	@Deprecated
	public static <T> Iterable<Class<? extends T>> getSubclasses(Class<T> superClass) {
		// Every method here forwards its argument unchanged, so results and exceptions are those
		// of org.atteo.classindex.ClassIndex; keep the signatures matching it so existing callers
		// still compile.
		return org.atteo.classindex.ClassIndex.getSubclasses(superClass);
	}

	/**
	 * Return classes from package and subpackages.
	 *
	 * Deprecated. Use {@link org.atteo.classindex.ClassIndex#getPackageClasses(String)} instead.
	 *
	 * @param packageName package name
	 */
	@Deprecated
	public static Iterable<Class<?>> getPackageClasses(String packageName) {
		return org.atteo.classindex.ClassIndex.getPackageClasses(packageName);
	}

	/**
	 * Returns {@link Iterable} with all classes/interfaces with given annotation.
	 *
	 * Deprecated. Use {@link org.atteo.classindex.ClassIndex#getAnnotated(Class)} instead.
	 *
	 * @param annotation annotation to be present on class
	 */
	@Deprecated
	public static Iterable<Class<?>> getAnnotated(Class<? extends Annotation> annotation) {
		return org.atteo.classindex.ClassIndex.getAnnotated(annotation);
	}

	/**
	 * Returns all relevant information associated with the class.
	 *
	 * Deprecated. Use {@link org.atteo.classindex.ClassIndex#getClassSummary(Class)} instead.
	 *
	 * @param cls class to analyse
	 */
	@Deprecated
	public static String getClassSummary(Class<?> cls) {
		// No conversion happens here; the summary string is exactly what the replacement method
		// returns.
		return org.atteo.classindex.ClassIndex.getClassSummary(cls);
	}
}
