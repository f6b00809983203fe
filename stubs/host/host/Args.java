// Part of the host program: splits command lines and converts words to the parameter types.
package host;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

final class Args {
    private Args() {}

    /** Words, "quoted text" and [a,b,c] lists. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        int i = 0, n = line.length();
        while (i < n) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            StringBuilder sb = new StringBuilder();
            if (c == '"') {
                i++;
                while (i < n && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < n) i++;
                    sb.append(line.charAt(i++));
                }
                i++;
                out.add("\u0000" + sb);
                continue;
            }
            int depth = 0;
            boolean quoted = false;
            while (i < n && (quoted || depth > 0 || !Character.isWhitespace(line.charAt(i)))) {
                char d = line.charAt(i++);
                if (d == '"') quoted = !quoted;
                if (!quoted && d == '[') depth++;
                if (!quoted && d == ']') depth--;
                sb.append(d);
            }
            out.add(sb.toString());
        }
        for (int k = 0; k < out.size(); k++) {
            String s = out.get(k);
            if (s.startsWith("\u0000")) out.set(k, s.substring(1));
            else if (s.startsWith("\"")) out.set(k, s.substring(1, s.length() - 1));
        }
        return out;
    }

    /** Items of a list body, split at top-level commas; quotes removed. */
    static List<String> splitList(String body) {
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (char c : body.toCharArray()) {
            if (c == '"') { quoted = !quoted; continue; }
            if (c == ',' && !quoted) { out.add(sb.toString().trim()); sb.setLength(0); continue; }
            sb.append(c);
        }
        out.add(sb.toString().trim());
        return out;
    }

    static Object scalar(String s, Class<?> t) {
        t = box(t);
        if (t == String.class || t == CharSequence.class || t == Object.class) return s;
        if (t == Integer.class) return Integer.decode(s);
        if (t == Long.class) return Long.decode(s);
        if (t == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.valueOf(s);
        }
        if (t == Float.class) return Float.valueOf(s);
        if (t == Double.class) return Double.valueOf(s);
        if (t == Short.class) return Short.decode(s);
        if (t == Byte.class) return Byte.decode(s);
        if (t == Character.class && s.length() == 1) return s.charAt(0);
        if (t.isEnum()) {
            for (Object e : t.getEnumConstants()) if (((Enum<?>) e).name().equals(s)) return e;
        }
        throw new IllegalArgumentException("cannot make a " + t.getSimpleName() + " of " + s);
    }

    static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }

    static Object zero(Class<?> t) {
        if (!t.isPrimitive() || t == void.class) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        return scalar("0", t);
    }

    static String show(Object o) {
        if (o == null) return "null";
        if (o.getClass().isArray()) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(o); i++) sb.append(i == 0 ? "" : ",").append(show(Array.get(o, i)));
            return sb.append("]").toString();
        }
        if (o instanceof Intent) return ((Intent) o).getAction() + extras((Intent) o);
        if (o instanceof java.util.Collection) return show(((java.util.Collection<?>) o).toArray());
        if (o.getClass().getName().startsWith("com.") && !o.getClass().isEnum()) try {
            if (o.getClass().getMethod("toString").getDeclaringClass() != Object.class) return o.toString();
            StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append("{"); // app data objects: their fields
            for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : " ").append(f.getName()).append("=").append(show(f.get(o)));
            }
            return sb.append("}").toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return String.valueOf(o);
        }
        return String.valueOf(o);
    }

    static String extras(Intent i) {
        StringBuilder sb = new StringBuilder();
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        Bundle b = i.getExtras();
        if (b != null) for (String k : new java.util.TreeSet<>(b.keySet())) sb.append(" ").append(k).append("=").append(show(b.get(k)));
        return sb.toString();
    }
}
