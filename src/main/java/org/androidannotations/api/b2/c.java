package org.androidannotations.api.b2;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import invoker.MethodInvoker;

public abstract class c {

	/**
	 * Resolved once at class load; null when the platform lacks the method.
	 */
	private static final Method b = a(SharedPreferences.class, "getStringSet", String.class, Set.class);
	private static final Method c = a(SharedPreferences.Editor.class, "putStringSet", String.class, Set.class);
	private static final Method a = a(SharedPreferences.Editor.class, "apply");

	// Uses apply() where available, otherwise falls back to commit()
	public static void a(SharedPreferences.Editor editor) {
		try {
			a(a, editor);
		} catch (NoSuchMethodException e) {
			// Also reached when apply() exists but invoking it fails.
			editor.commit();
		}
	}

	private static Method a(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		Method result;
		try {
			result = clazz.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			result = null;
		}
		return result;
	}

	/**
	 * A null method and any reflective failure both surface as NoSuchMethodException, so callers
	 * handle a single type.
	 */
	public static Object a(Method method, Object target, Object... args) throws NoSuchMethodException {
		if (method == null) {
			throw new NoSuchMethodException();
		}
		try {
			return MethodInvoker.invoke(method, target, args);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new NoSuchMethodException(method.getName());
		}
	}

}
