/*
 * Loads classes from one plugin jar through a DexClassLoader whose parent is the app's class
 * loader, then builds and runs a named class by reflection. The constructor fixes the jar and the
 * private "outdex" directory for optimized dex output, and invoke then uses that loader with the
 * stored Context.
 */
package com.drarolor.framework.pnp.server;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 包含插件jar类加载器
 */
public class ClassLoaderForJar {
	public static final String TAG = ClassLoaderForJar.class.getSimpleName();

	private DexClassLoader dcl = null;
	private Context context;

	/**
	 * 根据class名称执行方法，方法名为空时只创建实例
	 * 
	 * @param className
	 * @param methodName
	 * @param arg
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public Object invoke(String className, String methodName, String[] arg)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		if (dcl != null) {
			Class<?> clazz = null;
			clazz = dcl.loadClass(className);
			Object obj = null;
			// With no method name, the class only needs a public (Context) constructor and the new
			// instance is returned.
			if (methodName == null || methodName.length() == 0) {
				return clazz.getConstructor(new Class[] { Context.class })
						.newInstance(context);
			} else {
				// getMethod finds public methods, inherited ones included, and throws
				// NoSuchMethodException rather than returning null.
				Method method = clazz.getMethod(methodName, String[].class);
				if (method != null) {
					Constructor<?> cons = clazz
							.getDeclaredConstructor(new Class[] { Context.class });
					if (cons != null) {
						obj = cons.newInstance(context);
						// The array is wrapped so it reaches the method as its single String[]
						// argument.
						return method.invoke(obj,
								new Object[] { arg });
					}
				}
			}
		}
		return null;
	}

	/**
	 * 构造方法
	 * 
	 * @param jarFile
	 * @param context
	 */
	public ClassLoaderForJar(File jarFile, Context context) {
		this.context = context;
		final File optimizedDexOutputPath = context
				.getDir("outdex", Context.MODE_PRIVATE);
		dcl = new DexClassLoader(jarFile.toString(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				context.getClassLoader());
	}
}
