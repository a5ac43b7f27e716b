/* Part of the stand-in for Firebase Firestore (com.google.firebase.firestore, not served): maps the
 * app's objects to document fields and back the way Firestore maps a bean: public fields and public
 * getters/setters (static and transient ones left out), a no-argument constructor, nested objects as
 * maps, lists and maps by their generic types; whole numbers are kept as Long, others as Double. */
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BeanMapper {

    private BeanMapper() {
    }

    /** A value as it is stored in a document. */
    static Object encode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        // Firestore rejects a Character and writes an enum by its name(); this stub writes both as
        // toString().
        if (v instanceof Character || v instanceof Enum) return v.toString();
        // Firestore stores a Date as a Timestamp; this stub stores its milliseconds as a Long.
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            // Firestore accepts only String keys; here any key is turned into a string.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return m;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Collection<?>) v) l.add(encode(o));
            return l;
        }
        // Firestore refuses arrays and asks for Lists; this stub writes them as lists.
        if (v.getClass().isArray()) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) l.add(encode(Array.get(v, i)));
            return l;
        }
        return toMap(v);
    }

    /** The fields of a document written from an object or a map. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object bean) {
        if (bean instanceof Map) return (Map<String, Object>) encode(bean);
        Map<String, Object> m = new LinkedHashMap<>();
        // Annotations such as @Exclude, @PropertyName and @DocumentId are not read here, unlike
        // Firestore.
        for (Method g : bean.getClass().getMethods()) {
            String name = propertyOfGetter(g);
            if (name != null) {
                try {
                    m.put(name, encode(g.invoke(bean)));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not read " + name + " of " + bean.getClass().getName(), e);
                }
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            try {
                m.put(f.getName(), encode(f.get(bean)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return m;
    }

    private static String propertyOfGetter(Method g) {
        if (Modifier.isStatic(g.getModifiers()) || g.getParameterCount() != 0 || g.getDeclaringClass() == Object.class) return null;
        String n = g.getName();
        String p;
        if (n.startsWith("get") && n.length() > 3 && g.getReturnType() != void.class) p = n.substring(3);
        else if (n.startsWith("is") && n.length() > 2 && g.getReturnType() == boolean.class) p = n.substring(2);
        else return null;
        return Character.toLowerCase(p.charAt(0)) + p.substring(1);
    }

    /** A document's fields read into a new object of the given class. */
    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return (T) decode(data, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object decode(Object v, Type type) {
        Class<?> raw = rawClass(type);
        if (v == null) return null;
        if (raw == Object.class) return v;
        // Firestore fails when a non-string value meets a String property; this stub converts it
        // with String.valueOf.
        if (raw == String.class) return v instanceof String ? v : String.valueOf(v);
        // Firestore fails on a value outside the int range; intValue() here wraps it without an
        // error.
        if (raw == int.class || raw == Integer.class) return ((Number) v).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) v).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) v).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) v).floatValue();
        if (raw == short.class || raw == Short.class) return ((Number) v).shortValue();
        if (raw == byte.class || raw == Byte.class) return ((Number) v).byteValue();
        if (raw == boolean.class || raw == Boolean.class) return v;
        if (raw == char.class || raw == Character.class) return v.toString().charAt(0);
        if (raw == Date.class) return new Date(((Number) v).longValue());
        if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, (String) v);
        if (raw.isArray()) {
            List<?> l = (List<?>) v;
            Type component = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
            Object a = Array.newInstance(raw.getComponentType(), l.size());
            for (int i = 0; i < l.size(); i++) Array.set(a, i, decode(l.get(i), component));
            return a;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Collection<Object> c = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            if (!raw.isInterface() && !raw.isInstance(c)) c = (Collection<Object>) newInstance(raw);
            Type element = typeArgument(type, 0);
            for (Object o : (List<?>) v) c.add(decode(o, element));
            return c;
        }
        Map<String, Object> m = (Map<String, Object>) v;
        if (Map.class.isAssignableFrom(raw)) {
            Map<Object, Object> out = raw.isInterface() || raw.isInstance(new HashMap<>()) ? new HashMap<>() : (Map<Object, Object>) newInstance(raw);
            Type value = typeArgument(type, 1);
            for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), decode(e.getValue(), value));
            return out;
        }
        Object bean = newInstance(raw);
        for (Map.Entry<String, Object> e : m.entrySet()) set(bean, e.getKey(), e.getValue());
        return bean;
    }

    private static void set(Object bean, String name, Object value) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            for (Method s : bean.getClass().getMethods()) {
                if (s.getName().equals(setter) && s.getParameterCount() == 1 && !Modifier.isStatic(s.getModifiers())) {
                    Object d = decode(value, s.getGenericParameterTypes()[0]);
                    if (d != null || !s.getParameterTypes()[0].isPrimitive()) s.invoke(bean, d);
                    return;
                }
            }
            // With no setter and no public field, the value is dropped without the warning
            // Firestore logs.
            Field f = bean.getClass().getField(name);
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) return;
            Object d = decode(value, f.getGenericType());
            if (d != null || !f.getType().isPrimitive()) f.set(bean, d);
        } catch (NoSuchFieldException e) {
            // Firestore leaves a field that the class has no property for
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new RuntimeException("Could not deserialize field " + name + " of " + bean.getClass().getName(), e);
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        }
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        if (t instanceof GenericArrayType) return Array.newInstance(rawClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        return Object.class;
    }

    private static Type typeArgument(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (i < args.length) return args[i];
        }
        return Object.class;
    }
}
