// Stand-in for the afinal library's FinalActivity (its view injection): written from this app's calls.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;
import android.app.Activity;
import android.view.View;

public class FinalActivity extends Activity {

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/** Sets each @ViewInject field of the object (and of its own superclasses) to the view with that id, and wires its click. */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> c = injectedSource.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				if (view == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(injectedSource, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (inject.click().length() > 0) {
					view.setOnClickListener(new ClickHandler(injectedSource, inject.click()));
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
	}

	/** Calls the object's method name(View); does nothing when there is no such method. */
	private static class ClickHandler implements View.OnClickListener {
		private final Object target;
		private final String name;

		ClickHandler(Object target, String name) {
			this.target = target;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				Method method;
				try {
					method = c.getDeclaredMethod(name, View.class);
				} catch (NoSuchMethodException e) {
					continue;
				}
				method.setAccessible(true);
				try {
					method.invoke(target, v);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause();
					}
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}
}
