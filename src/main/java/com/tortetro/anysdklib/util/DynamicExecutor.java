/*
 * Calls a method by name and reads or writes a field by name on an object, including private
 * members. call records the starting class in a per-thread slot. The private call then tries that
 * class's own declared methods and, on NoSuchMethodException, retries on each superclass until
 * Object, where it throws naming the recorded class. getParameterTypes picks a declared overload
 * from the runtime classes of the arguments, treating wrappers as their primitives. setField and
 * getField see only fields declared directly in the object's class, and they log and swallow
 * failures.
 */
package com.tortetro.anysdklib.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 反射工具 .
 *
 */
public class DynamicExecutor {
	/**
	 * TAG
	 */
	private static final String TAG = "DynamicExecutor";

	/**
	 * 私有构造
	 */
	private DynamicExecutor() {
		
	}

	/**
	 * 存放最原始的Java对象的Class（每个线程各一份）
	 */
	private static final ThreadLocal<Class<?>> originalObjectClass = new ThreadLocal<>();

	/**
	 * 执行
	 * 
	 * @param object
	 *            需要执行的方法的Java对象
	 * @param methodName
	 *            需要执行的方法名
	 * @param parameters
	 *            传递的参数
	 * @return Object 返回的对象
	 */
    public static Object call(Object object, String methodName, Object... parameters) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // This is stored only so the final error message names the class the search started
        // from; each thread keeps its own.
        originalObjectClass.set(object.getClass());
        // object must be non-null, because getClass is called on it; the search starts at its
        // runtime class, not at the declared type.
        return call(object.getClass(), object, methodName, parameters);
    }

    private static Object call(Class<?> objectClass, Object object, String methodName, Object... parameters) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        try {
            Class<?>[] parameterTypes;
            // No arguments, or a null array, means the zero-parameter method is looked up directly
            // without scanning declared methods.
            if (parameters == null || parameters.length == 0) {
                parameters = new Object[] {};
                parameterTypes = new Class[] {};
            } else {
                // When this class declares no compatible method, getParameterTypes throws
                // NoSuchMethodException, and the catch below turns that into a retry on the
                // superclass, the same as a failed getDeclaredMethod.
                parameterTypes = getParameterTypes(objectClass, methodName, parameters);
            }

            // The types are those of a declared method, so this lookup finds exactly the method
            // that getParameterTypes picked, not one matching the arguments' own classes.
            Method method = objectClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and passes to the caller.
            return method.invoke(object, parameters);
        } catch (NoSuchMethodException e) {
            if (objectClass == Object.class) {
            	throw new NoSuchMethodException("Didn't find any method named " + methodName + "() accept parameters " + Arrays.toString(parameters) + " in class " + originalObjectClass.get().getName()
                        + " and its super classes.");
            } else {
                // For a subclass B of A, the search order is B, then A, then Object.
                return call(objectClass.getSuperclass(), object, methodName, parameters);
            }
        }
    }

	/**
	 * 设置对应对象的属性值
	 * 
	 * @param object
	 *            对象
	 * @param fieldName
	 *            属性名称
	 * @param value
	 *            将要设置的值
	 */
	private static void set(Object object, String fieldName, Object value)
			throws SecurityException, IllegalArgumentException,
			IllegalAccessException, NoSuchFieldException {
		Class<?> dynType = object.getClass();
		// getDeclaredField does not search superclasses, so a field inherited from a parent class
		// raises NoSuchFieldException, which setField logs.
		Field objectField = dynType.getDeclaredField(fieldName);
		objectField.setAccessible(true);
		objectField.set(object, value);
	}

	/**
	 * 设置
	 * 
	 * @param object
	 *            对象
	 * @param fieldName
	 *            属性名称
	 * @param value
	 *            属性的值
	 */
	public static void setField(Object object, String fieldName,
			Object value) {
		try {
			set(object, fieldName, value);
		} catch (Exception e) {
			// Because failures are swallowed, the caller cannot tell whether the value was
			// written.
			LogTool.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 获得属性
	 * 
	 * @param object
	 *            属性对象
	 * @param fieldName
	 *            属性名字
	 * @return 属性的值
	 */
	public static Object getField(Object object, String fieldName) {
		try {
			Class<?> dynType = object.getClass();
			Field objectField = dynType.getDeclaredField(fieldName);
			objectField.setAccessible(true);
			return objectField.get(object);
		} catch (Exception e) {
			// After a failure the method returns null, the same as for a field whose value is
			// null.
			LogTool.e(TAG, e.getMessage(),e);
		}
		return null;
	}

	/**
	 * 根据传递的参数的对象获得方法的参数类型
	 * 
	 * @param objectClass
	 *            类型
	 * @param methodName
	 *            方法名
	 * @param parameters
	 *            动态参数
	 * @return Class<?>[] class类型
	 */
    private static Class<?>[] getParameterTypes(Class<?> objectClass, String methodName, Object[] parameters) throws NoSuchMethodException {
        /*
         * 因为需要匹配参数兼容性，如果直接通过getDeclaredMethod获取方法，那么本来想要调用objectClass类中的某个方法，如果方法参数是一个子类，
         * 则会抛NoSuchMethodException。 例如 : Object o = 1 ; 当objectClass中存在 m(Integer) 和 m(Object)两个方法时，要调用 m(Object)，
         * 会抛出NoSuchMethodException，因为Integer类型的o对象无法调用父类对应方法。
         * 所以通过getDeclaredMethods获取objectClass类中声明的方法来进行参数的匹配。
         */
        Method[] methods = objectClass.getDeclaredMethods();
        if (methods.length > 0) {
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    Class<?>[] methodParameterTypes = method.getParameterTypes();
                    if (parameters.length == methodParameterTypes.length) {
                        boolean isParameterAllMatch = true;
                        for (int i = 0; i < methodParameterTypes.length; i++) {
                            Class<?> parameterType = methodParameterTypes[i];
                            Object parameter = parameters[i];
                            // A null argument matches any parameter type, since it has no class to
                            // check.
                            if (parameter != null) {
                                if (!isInstanceOfClassType(parameter.getClass(), parameterType)) {
                                    isParameterAllMatch = false;
                                    break;
                                }
                            }
                        }
                        if (isParameterAllMatch) {
                            // The first match in getDeclaredMethods order wins, and Java does not
                            // specify that order, so with overloads m(Integer) and m(Object) an
                            // Integer argument may select either one.
                            return methodParameterTypes;
                        }
                    }
                }
            }
        }
        // This message names only the current class; call catches the exception and moves to the
        // superclass, throwing its own message once Object is reached.
        throw new NoSuchMethodException("Didn't find any method named " + methodName + "() accept parameters " + Arrays.toString(parameters) + " in class " + objectClass.getName());
    }

    /**
     * 两个class类型进行参数匹配
     *
     * @param objectClass
     *            待匹配的类型
     * @param parameterClass
     *            匹配的参数类型
     * @return boolean
     */
    private static boolean isInstanceOfClassType(Class<?> objectClass, Class<?> parameterClass) {
        // Example: for arguments (5, "x") and m(int, Object), the Integer fits int through
        // isPrimitiveTypeEquals and the String fits Object through isAssignableFrom, so [int,
        // Object] is returned.
        return parameterClass.isAssignableFrom(objectClass) || isPrimitiveTypeEquals(objectClass, parameterClass);
    }

    /**
     * 基本类型匹配判断
     *
     * @param objectClass
     *            待匹配的类型
     * @param parameterClass
     *            匹配的参数类型
     * @return boolean
     */
    private static boolean isPrimitiveTypeEquals(Class<?> objectClass, Class<?> parameterClass) {
        // Only an exact wrapper-to-primitive pair matches, with no widening, so an Integer
        // argument does not fit a long or double parameter.
        if (int.class == parameterClass && Integer.class == objectClass) {
            return true;
        } else if (boolean.class == parameterClass && Boolean.class == objectClass) {
            return true;
        } else if (long.class == parameterClass && Long.class == objectClass) {
            return true;
        } else if (float.class == parameterClass && Float.class == objectClass) {
            return true;
        } else if (double.class == parameterClass && Double.class == objectClass) {
            return true;
        } else if (short.class == parameterClass && Short.class == objectClass) {
            return true;
        } else if (char.class == parameterClass && Character.class == objectClass) {
            return true;
        } else if (byte.class == parameterClass && Byte.class == objectClass) {
            return true;
        }
        return false;
    }
}
