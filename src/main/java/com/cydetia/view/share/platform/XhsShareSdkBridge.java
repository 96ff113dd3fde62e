/*
 * Drives the Xiaohongshu share SDK entirely through reflection, so the app builds and runs without
 * it, and isAvailable reports whether it is present. shareNote installs a result proxy, builds the
 * note and a global config, then registers the app; only the registration success callback starts
 * the actual share, so SDK successes and errors arrive later through the Callback. Classes are
 * found by simple name across several package layouts, and methods are matched by name and
 * argument types. Every result path goes through complete, which delivers at most one callback, on
 * the UI thread.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

final class XhsShareSdkBridge {

  /**
   * findClass searches these in this order, and the first package that holds the class wins.
   */
  private static final String[] PACKAGE_PREFIXES = {
      "com.xingin.xhssharesdk.",
      "com.xingin.xhssharesdk.bean.",
      "com.xingin.xhssharesdk.model.",
      "com.xingin.xhssharesdk.callback.",
      "com.xingin.xhssharesdk.config.",
      "com.xingin.xhssharesdk.core."
  };

  interface Callback {
    void onSuccess();

    void onFailure(String message);
  }

  /**
   * Only the entry point and note classes are probed; the others are looked up later, and if any
   * is missing shareNote throws ClassNotFoundException.
   */
  boolean isAvailable() {
    try {
      findClass("XhsShareSdk");
      findClass("XhsNote");
      return true;
    } catch (ClassNotFoundException ignored) {
      return false;
    }
  }

  void shareNote(final Activity activity, final String appKey, final File image,
                 final String title, final String content, final Callback callback) throws Exception {
    final Class<?> sdkClass = findClass("XhsShareSdk");
    final Class<?> globalConfigClass = findClass("XhsShareGlobalConfig");
    final Class<?> callbackClass = findClass("XhsShareCallback");
    final Class<?> registerCallbackClass = findClass("XhsShareRegisterCallback");
    // completed makes complete report only once even when several callbacks fire; shareStarted
    // keeps repeated registration successes from starting more than one share.
    final AtomicBoolean completed = new AtomicBoolean(false);
    final AtomicBoolean shareStarted = new AtomicBoolean(false);

    Object shareCallback = createProxy(callbackClass, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // Methods are matched by name only, so any onError* overload counts as a failure. All
        // other calls, including toString, hashCode and equals on the proxy, get a default value,
        // which must not be null for a primitive return type or the proxy call would throw.
        if ("onSuccess".equals(name)) {
          complete(activity, sdkClass, completed, callback, null);
        } else if (name.startsWith("onError")) {
          complete(activity, sdkClass, completed, callback, getErrorMessage(args));
        }
        return defaultValue(method.getReturnType());
      }
    });
    // The result callback is in place before registration, so it exists before any share can
    // start.
    invokeStatic(sdkClass, "setShareCallback", shareCallback);

    final Object note = createNote(image, title, content);
    Object globalConfig = globalConfigClass.getDeclaredConstructor().newInstance();
    // Optional settings: invokeIfPresent skips a setter this SDK version lacks. The FileProvider
    // authority is the app package name plus ".FileProvider".
    invokeIfPresent(globalConfig, "setEnableLog", false);
    invokeIfPresent(globalConfig, "setClearCacheWhenShareComplete", true);
    invokeIfPresent(globalConfig, "setFileProviderAuthority", activity.getPackageName() + ".FileProvider");

    // The note is shared only once the app registration has succeeded.
    Object registerCallback = createProxy(registerCallbackClass, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("onSuccess".equals(name) && shareStarted.compareAndSet(false, true)) {
          try {
            // An exception while starting the share is reported as a failure carrying its
            // innermost cause message.
            invokeStatic(sdkClass, "shareNote", activity, note);
          } catch (Exception e) {
            complete(activity, sdkClass, completed, callback, rootMessage(e));
          }
        } else if (name.startsWith("onError")) {
          complete(activity, sdkClass, completed, callback, getErrorMessage(args));
        }
        return defaultValue(method.getReturnType());
      }
    });

    // Returns right after registering; success or failure comes later through callback.
    invokeStatic(sdkClass, "registerApp", activity.getApplicationContext(), appKey, globalConfig, registerCallback);
  }

  private Object createNote(File image, String title, String content) throws Exception {
    Class<?> imageResourceClass = findClass("XhsImageResourceBean");
    Class<?> imageInfoClass = findClass("XhsImageInfo");
    Class<?> noteClass = findClass("XhsNote");

    // The File goes to whichever one-argument public constructor accepts it, and the image info
    // gets a one-element list holding it; a null title or content becomes an empty string.
    Object imageResource = construct(imageResourceClass, image);
    Object imageInfo = construct(imageInfoClass, Collections.singletonList(imageResource));
    Object note = noteClass.getDeclaredConstructor().newInstance();
    setProperty(note, "title", title == null ? "" : title);
    setProperty(note, "content", content == null ? "" : content);
    setProperty(note, "imageInfo", imageInfo);
    return note;
  }

  private Object createProxy(Class<?> interfaceClass, final InvocationHandler handler) {
    return Proxy.newProxyInstance(interfaceClass.getClassLoader(),
        new Class<?>[]{interfaceClass}, handler);
  }

  private Object construct(Class<?> clazz, Object argument) throws Exception {
    // Picks the first one-parameter constructor, in reflection order, whose type accepts the
    // argument; if none fits it throws NoSuchMethodException.
    for (Constructor<?> constructor : clazz.getConstructors()) {
      Class<?>[] types = constructor.getParameterTypes();
      if (types.length == 1 && isCompatible(types[0], argument)) {
        return constructor.newInstance(argument);
      }
    }
    throw new NoSuchMethodException("No compatible constructor for " + clazz.getName());
  }

  private void setProperty(Object target, String name, Object value) throws Exception {
    // Builds the bean setter name, e.g. "title" becomes "setTitle"; without a fitting setter, the
    // field of that name is written directly, searched up the superclass chain.
    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Method method = findMethod(target.getClass(), setter, value);
    if (method != null) {
      method.setAccessible(true);
      method.invoke(target, value);
      return;
    }

    Field field = findField(target.getClass(), name);
    if (field == null) {
      throw new NoSuchFieldException(name);
    }
    field.setAccessible(true);
    field.set(target, value);
  }

  private Field findField(Class<?> clazz, String name) {
    while (clazz != null) {
      try {
        return clazz.getDeclaredField(name);
      } catch (NoSuchFieldException ignored) {
        clazz = clazz.getSuperclass();
      }
    }
    return null;
  }

  private void invokeIfPresent(Object target, String name, Object value) throws Exception {
    Method method = findMethod(target.getClass(), name, value);
    if (method != null) {
      method.setAccessible(true);
      method.invoke(target, value);
    }
  }

  private Object invokeStatic(Class<?> clazz, String name, Object... args) throws Exception {
    // A missing method is an error here, unlike in invokeIfPresent.
    Method method = findMethod(clazz, name, args);
    if (method == null) {
      throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
    method.setAccessible(true);
    // Non-static methods are invoked on the singleton INSTANCE of the class.
    Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getField("INSTANCE").get(null);
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      // Unwraps the reflective wrapper so callers see the SDK's own exception; a cause that is an
      // Error stays wrapped in InvocationTargetException.
      Throwable cause = e.getCause();
      if (cause instanceof Exception) {
        throw (Exception) cause;
      }
      throw e;
    }
  }

  private Method findMethod(Class<?> clazz, String name, Object... args) {
    // Public methods, inherited ones included, are tried first, then every method declared on the
    // class itself. The first whose name, parameter count and arguments all fit is returned, so
    // among overloads the reflection order decides.
    for (Method method : clazz.getMethods()) {
      if (isCompatible(method, name, args)) {
        return method;
      }
    }
    for (Method method : clazz.getDeclaredMethods()) {
      if (isCompatible(method, name, args)) {
        return method;
      }
    }
    return null;
  }

  private boolean isCompatible(Method method, String name, Object[] args) {
    if (!name.equals(method.getName())) {
      return false;
    }
    Class<?>[] types = method.getParameterTypes();
    if (types.length != args.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      if (!isCompatible(types[i], args[i])) {
        return false;
      }
    }
    return true;
  }

  private boolean isCompatible(Class<?> type, Object value) {
    // A null argument fits any reference type but no primitive; primitives are compared through
    // their wrapper, e.g. a Boolean value fits a boolean parameter.
    if (value == null) {
      return !type.isPrimitive();
    }
    Class<?> boxed = type.isPrimitive() ? wrap(type) : type;
    return boxed.isAssignableFrom(value.getClass());
  }

  private Class<?> wrap(Class<?> primitive) {
    if (primitive == boolean.class) return Boolean.class;
    if (primitive == int.class) return Integer.class;
    if (primitive == long.class) return Long.class;
    if (primitive == float.class) return Float.class;
    if (primitive == double.class) return Double.class;
    if (primitive == short.class) return Short.class;
    if (primitive == byte.class) return Byte.class;
    if (primitive == char.class) return Character.class;
    return primitive;
  }

  private Class<?> findClass(String simpleName) throws ClassNotFoundException {
    for (String prefix : PACKAGE_PREFIXES) {
      try {
        return Class.forName(prefix + simpleName);
      } catch (ClassNotFoundException ignored) {
        // Continue with the known Xiaohongshu share SDK package layouts.
      }
    }
    throw new ClassNotFoundException(simpleName);
  }

  private static String getErrorMessage(Object[] args) {
    if (args != null) {
      // Scans the arguments from last to first and returns the last non-empty String, e.g.
      // arguments (-1, "denied") give "denied"; otherwise it returns a fixed fallback text.
      for (int i = args.length - 1; i >= 0; i--) {
        if (args[i] instanceof String && !((String) args[i]).isEmpty()) {
          return (String) args[i];
        }
      }
    }
    return "Xiaohongshu sharing failed";
  }

  private static String rootMessage(Exception e) {
    Throwable cause = e;
    while (cause.getCause() != null) {
      cause = cause.getCause();
    }
    return cause.getMessage() == null ? "Xiaohongshu sharing failed" : cause.getMessage();
  }

  private static Object defaultValue(Class<?> type) {
    if (!type.isPrimitive() || type == void.class) return null;
    if (type == boolean.class) return false;
    if (type == char.class) return '\0';
    if (type == long.class) return 0L;
    if (type == float.class) return 0f;
    if (type == double.class) return 0d;
    if (type == short.class) return (short) 0;
    if (type == byte.class) return (byte) 0;
    // Only int reaches this line, since every other primitive is handled above.
    return 0;
  }

  private static void complete(final Activity activity, final Class<?> sdkClass,
                               final AtomicBoolean completed, final Callback callback,
                               final String errorMessage) {
    // The first call wins; later calls with a success or an error are dropped.
    if (!completed.compareAndSet(false, true)) {
      return;
    }
    try {
      // new Object[]{null} passes one null argument, which matches setShareCallback's reference
      // parameter and detaches the proxy.
      new XhsShareSdkBridge().invokeStatic(sdkClass, "setShareCallback", new Object[]{null});
    } catch (Exception ignored) {
      // Clearing the callback is best effort.
    }
    // The result is posted to the activity's UI thread, whatever thread the SDK called back on.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (errorMessage == null) {
          callback.onSuccess();
        } else {
          callback.onFailure(errorMessage);
        }
      }
    });
  }
}
