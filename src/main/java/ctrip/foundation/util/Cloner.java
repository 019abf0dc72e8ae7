/*
 * Deep-copies an object graph by reflection, keeping an identity map from each original to its
 * copy so that shared references and cycles map to one copy. clone resets the map and the failure
 * flag, runs the recursive doClone, clears the map again and returns null if any instantiation or
 * field access failed. doClone picks a strategy by class. Lists are rebuilt element by element.
 * Numbers, characters, strings, booleans and enums are shared as they are. Classes whose name
 * starts with ctrip are instantiated and filled field by field. Other Cloneable objects get a
 * shallow Object.clone.
 */
package ctrip.foundation.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Cloner为<code>java</code>原生拷贝提供了一种新思路
 * 能支持大多数对象进行深拷贝；
 *
 **/

/**
 * samplecode:
 * Hotel h1 = new Hotel();
 * ----set values for h1
 * Hotel h2 = new Cloner().clone(h1);
 * ----change h2 values,h1 values should not be changed either.
 */

public class Cloner {
    /**
     * Original-to-copy map keyed by identity rather than equals, so two equal but distinct objects
     * get separate copies; it is filled only during one clone call.
     */
    private final IdentityHashMap<Object, Object> cloned = new IdentityHashMap<Object, Object>();
    /**
     * Set when reflective instantiation or field access throws, which makes clone return null.
     */
    private boolean failed;

    public Cloner() {
    }

    /**
     * Deep copy by reflection; returns null for null input or when any part of the object cannot
     * be created, and logs the elapsed milliseconds.
     */
    public <T> T clone(Object o) {
        long t1 = System.currentTimeMillis();
        cloned.clear();
        failed = false;
        T result = doClone(o);
        cloned.clear();
        long t2 = System.currentTimeMillis();
        Log.d("Cloner", "clone use:" + (t2 - t1));
        return failed ? null : result;
    }


    private <T> T doClone(Object o) {
        T result = null;
        if (null == o) {
            result = null;
        } else {
            // Returns the copy already made for this exact object, which ends the recursion on
            // cycles.
            if (cloned.containsKey(o)) {
                return (T) cloned.get(o);
            }
            try {
                final Class c = o.getClass();
                //list的clone
                if (isList(c)) {
                    List lst = ((List) o);
                    // The copy has the original's concrete class, which needs an accessible
                    // no-argument constructor; otherwise InstantiationException or
                    // IllegalAccessException marks the clone as failed.
                    List new_lst = (List) c.newInstance();
                    // Registered before the elements are copied, so a list that contains itself
                    // refers to new_lst.
                    cloned.put(o, new_lst);
                    for (Object l : lst) {
                        Object item_clone = doClone(l);
                        new_lst.add(item_clone);
                    }
                    result = (T) new_lst;
                } else if (isPrimitiveClass(c)) {
                    //primitive class
                    result = (T) o;
                } else if (isEnum(c)) {
                    result = (T) o;
                } else if (isCtripClass(c)) {
                    //other class
                    result = (T) c.newInstance();
                    // Registered before the fields are copied, so back-references to o resolve to
                    // this copy.
                    cloned.put(o, result);
                    //get current class element
                    Field[] currentFields = c.getDeclaredFields();
                    //get inherit class/interface element
                    Field[] parentFields = c.getFields();
                    ArrayList<Field> fields = new ArrayList<Field>();
                    for (Field f : parentFields) {
                        fields.add(f);
                    }
                    for (Field f : currentFields) {
                        // getFields already supplied the public fields, inherited ones included,
                        // so here only declared fields whose modifier set is not exactly PUBLIC
                        // are added.
                        if (f.getModifiers() != Modifier.PUBLIC) {
                            fields.add(f);
                        }
                    }
                    // Adds the non-public fields of every superclass up to Object, since
                    // getDeclaredFields covers only one class.
                    for (Class p = c.getSuperclass(); p != null; p = p.getSuperclass()) {
                        for (Field f : p.getDeclaredFields()) {
                            if (!Modifier.isPublic(f.getModifiers())) {
                                fields.add(f);
                            }
                        }
                    }
                    for (Field field : fields) {
                        //static or not
                        boolean isStatic = (field.getModifiers() & Modifier.STATIC) != 0;
                        // Static fields are skipped, so class-wide state is neither read nor
                        // overwritten; each instance field's value is copied recursively and set
                        // on the copy.
                        if (!isStatic) {
                            field.setAccessible(true);
                            Object f = field.get(o);
                            Object fClone = doClone(f);
                            field.set(result, fClone);
                        }
                    }
                } else if (isCloneable(c)) {
                    // Object.clone is made accessible and invoked, giving a shallow copy whose
                    // referenced objects stay shared. Any exception here is printed and leaves
                    // result null without setting failed.
                    Cloneable cloneable = (Cloneable) o;
                    if (null != cloneable) {
                        try {
                            Method cloneMethod = Object.class.getDeclaredMethod("clone");
                            cloneMethod.setAccessible(true);
                            result = (T) cloneMethod.invoke(o);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
                failed = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                failed = true;
            }
        }
        // A non-null object that matches none of the branches, for example a plain new Object(),
        // comes back as null.
        return result;
    }


    /**
     * Checked after isList. Instances of Character, of any Number subclass, of String and of
     * Boolean are returned without being copied.
     */
    private boolean isPrimitiveClass(Class c) {
        return c == int.class ||
                c == byte.class ||
                c == short.class ||
                c == long.class ||
                c == float.class ||
                c == double.class ||
                c == boolean.class ||
                c == char.class ||
                Character.class.isAssignableFrom(c) ||
                Number.class.isAssignableFrom(c) ||
                String.class.isAssignableFrom(c) ||
                Boolean.class.isAssignableFrom(c);
    }

    private boolean isCtripClass(Class c) {
        // Matched by fully qualified name prefix, so any class in a package beginning with ctrip
        // qualifies.
        return c.getName().startsWith("ctrip");
    }

    private boolean isCloneable(Class c) {
        return Cloneable.class.isAssignableFrom(c);
    }

    private boolean isList(Class c) {
        return List.class.isAssignableFrom(c);
    }

    private boolean isEnum(Class c) {
        return Enum.class.isAssignableFrom(c);
    }
}
