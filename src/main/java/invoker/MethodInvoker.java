package invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker {

	private MethodInvoker() {
	}

	public static Object invoke(Method method, Object target, Object... args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}

}
