/*
 * Binds to a system effect service whose interface and action names are stored as byte arrays,
 * switches that service's effect off once connected, and switches it back on in unbind. All state
 * is static, so bind and unbind must alternate: a second bind replaces the connection and the
 * saved context, and unbind relies on dolbyEffectOn as read at connect time. Reflection finds the
 * stub's asInterface method and the setEffectOn and getEffectOn methods, and nearly every failure
 * is swallowed.
 */
package brivono.provider.effect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.widget.Toast;

import java.lang.reflect.Method;

class DolbyServiceBinder {
    static IBinder binder;
    static Class<?> serviceClass;
    /**
     * Interface object from asInterface; setEffectMethod is invoked on it both when connecting and
     * in unbind.
     */
    static Object dolbyService;
    private static ServiceConnection connection;
    /**
     * Effect state read at connect time, or true if reading fails. An unknown state is therefore
     * treated as on: the effect is switched off and later switched back on.
     */
    static boolean dolbyEffectOn;
    static Method setEffectMethod;
    /**
     * Saved by bind so that unbind can release the connection.
     */
    static Context context;

    static void unbind() {
        // Switches the effect back on only if it was on at connect time; a null setEffectMethod
        // means the connection never completed or the method wasn't found.
        if (setEffectMethod != null) {
            try {
                if (dolbyEffectOn) {
                    setEffectMethod.invoke(dolbyService, new Object[]{Boolean.valueOf(true)});
                }
            } catch (Exception ignore) {
            }
        }
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception ignore) {
            }
            // Cleared even when unbindService throws, so a repeated unbind only retries the effect
            // call.
            connection = null;
        }
    }

    static void bind(Context context) {
        DolbyServiceBinder.context = context;
        try {
            // The names are stored as byte arrays and turned into strings at run time with the
            // platform default charset.
            byte[] classNameBytes = new byte[]{
                    97, 110, 100, 114, 111, 105, 100, 46, 109, 101, 100,
                    105, 97, 46, 100, 111, 108, 98, 121, 46, 73, 68, 111, 108, 98, 121, 77, 111, 98, 105,
                    108, 101, 83, 121, 115, 116, 101, 109, 73, 110, 116, 101, 114, 102, 97, 99, 101, 36,
                    83, 116, 117, 98};
            byte[] actionBytes = new byte[]{
                    97, 110, 100, 114, 111, 105, 100, 46, 109, 101, 100, 105, 97, 46,
                    100, 111, 108, 98, 121, 46, 73, 68, 111, 108, 98, 121, 77, 111, 98, 105, 108, 101, 83,
                    121, 115, 116, 101, 109, 73, 110, 116, 101, 114, 102, 97, 99, 101};

            String className = new String(classNameBytes);
            // A missing class makes forName throw, which the outer catch swallows, so no binding
            // is tried.
            serviceClass = Class.forName(className);
            if (serviceClass != null) {
                Intent intent = new Intent(new String(actionBytes));
                // Setting the resolved package makes the intent explicit, which bindService
                // requires from Android 5.0.
                ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    intent.setPackage(resolveInfo.serviceInfo.packageName);
                }
                connection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
                        DolbyServiceBinder.binder = service;
                        try {
                            Method asInterfaceMethod = serviceClass
                                    .getDeclaredMethod("asInterface",
                                            IBinder.class);
                            // getDeclaredMethod can return a non-public method, so access is
                            // forced; invoke ignores its receiver argument for a static method.
                            if (!asInterfaceMethod.isAccessible()) {
                                asInterfaceMethod.setAccessible(true);
                            }
                            dolbyService = asInterfaceMethod.invoke(
                                    serviceClass,
                                    DolbyServiceBinder.binder);
                            if (dolbyService == null) {
                                // A null interface object makes the app show a short toast on the
                                // saved context.
                                Toast.makeText(DolbyServiceBinder.context, "请手动关闭杜比音效后重试", Toast.LENGTH_SHORT).show();
                            }
                            Method[] methods = dolbyService.getClass().getMethods();
                            int methodCount = methods.length;
                            for (int i = 0; i < methodCount; ++i) {
                                Method method = methods[i];

                                // One pass over the public methods keeps setEffectOn and reads
                                // getEffectOn at once; their order doesn't matter because the
                                // switch-off happens after the loop.
                                if (method.getName().equals("setEffectOn")) {
                                    setEffectMethod = method;
                                } else if (method.getName().equals("getEffectOn")) {
                                    try {
                                        dolbyEffectOn = (Boolean) method.invoke(dolbyService);
                                    } catch (Exception ignore) {
                                        dolbyEffectOn = true;
                                    }
                                }
                            }
                            // Turn the effect off while in use; unbind() turns it back on
                            if (setEffectMethod != null && dolbyEffectOn) {
                                setEffectMethod.invoke(dolbyService, Boolean.valueOf(false));
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    @Override
                    public void onServiceDisconnected(final ComponentName componentName) {
                        DolbyServiceBinder.binder = null;
                    }
                };
                // Flag 1 is Context.BIND_AUTO_CREATE. onServiceConnected runs later on the main
                // thread, so the effect is switched off after bind has returned.
                DolbyServiceBinder.context.bindService(intent, connection, 1);
            }
        } catch (Exception ignore) {
        }
    }
}
