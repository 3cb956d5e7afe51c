// Stand-in for the discovery server's platform class.
package com.collation.platform.util;

import com.collation.platform.model.AttributeNotSetException;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ModelFactory {

    private static final Set<Object> PRINTING = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public static <T> T newInstance(final Class<T> type) {
        final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            String attribute = name.substring(3);
            switch (name) {
                case "toString":
                    return print(proxy, type, attributes);
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
            }
            if (name.startsWith("set")) {
                attributes.put(attribute, args[0]);
                return null;
            }
            if (name.startsWith("has")) {
                return attributes.containsKey(attribute);
            }
            if (!attributes.containsKey(attribute)) {
                throw new AttributeNotSetException(attribute);
            }
            return attributes.get(attribute);
        }));
    }

    private static String print(Object proxy, Class<?> type, Map<String, Object> attributes) {
        if (!PRINTING.add(proxy)) {
            return type.getSimpleName();
        }
        try {
            String indent = "\n" + new String(new char[2 * PRINTING.size()]).replace('\0', ' ');
            StringBuilder text = new StringBuilder(type.getSimpleName()).append(" {");
            for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                Object value = attribute.getValue();
                text.append(indent).append(attribute.getKey()).append(" = ")
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
            return text.append(indent.substring(0, indent.length() - 2)).append('}').toString();
        } finally {
            PRINTING.remove(proxy);
        }
    }
}
