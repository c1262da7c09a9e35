// Stand-in for the device's OpenGL ES renderer (a device, not rebuilt here): one object that is a
// GL10, GL11 and GL11Ext. glGenTextures hands out the lowest non-zero names not in use, as a GL may,
// and glDeleteTextures frees them again; calls are counted by name, and every other call is ignored
// (answers zero, false or null). Nothing is drawn.
package renderer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GLStandIn implements InvocationHandler {

    public final Map<String, Integer> calls = new HashMap<String, Integer>();
    private final Set<Integer> textureNames = new HashSet<Integer>();

    public static GL10 create(GLStandIn handler) {
        return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, handler);
    }

    public int count(String method) {
        Integer n = calls.get(method);
        return n == null ? 0 : n;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        calls.put(name, count(name) + 1);
        if (name.equals("glGenTextures") || name.equals("glDeleteTextures")) {
            int[] names = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < (Integer) args[0]; i++) {
                if (name.equals("glDeleteTextures")) {
                    textureNames.remove(names[offset + i]);
                    continue;
                }
                int free = 1;
                while (textureNames.contains(free)) {
                    free++;
                }
                textureNames.add(free);
                names[offset + i] = free;
            }
            return null;
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("toString")) {
            return "GLStandIn";
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
