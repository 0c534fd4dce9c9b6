/*
 * Rebuilds a TypedValue tree from a visited element tree. Each pre-visit allocates the container's
 * value: a LinkedHashMap for type id 94 objects, otherwise an Object array sized from the element.
 * It stores that value in the current parent first and then pushes a State for it, so children
 * fill the container in place. Post-visits pop that State. The value set while the stack is empty
 * becomes the root returned by getTypedValue. visitProperty records the key used when the parent
 * is a map.
 */
package com.torneno.ps.plugins.typetransformer.visitor;

import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;
import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An Appian Element Visitor that works to populate a TypedValue representation of an Appian Object
 *
 */
public class TypedValueAppianElementVisitor extends SimpleAppianElementVisitor {
    private static final Logger LOG = Logger.getLogger(TypedValueAppianElementVisitor.class);
    /**
     * Stack of open containers; the last entry is the parent that receives the next value.
     */
    private Deque<State> stateStack = new ArrayDeque<State>();
    /**
     * Shared counter that numbers each State for debug output; the first container gets #1.
     */
    private int containerId = 1;
    private String property;
    private TypedValue tv;

    @Override
    public AppianElementVisitResult preVisitList(AppianList list) {
        Object[] value = new Object[list.size()];

        // The empty array is attached to its parent before being pushed, so later children fill it
        // in place.
        setValue(list.getTypeId(), value);

        stateStack.addLast(new State(list.getTypeId(), value));

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult preVisitObject(AppianObject object) {
        Object value;

        // Type 94 is filled as a map, everything else as an array
        if (object.getTypeId() == 94L) {
            value = new LinkedHashMap<TypedValue, Object>();
        } else {
            value = new Object[object.size()];
        }

        setValue(object.getTypeId(), value);

        stateStack.addLast(new State(object.getTypeId(), value));

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitProperty(String property) {
        this.property = property;

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult visitPrimitive(AppianPrimitive primitive) {
        // A null child, such as an unset property, leaves its array slot null.
        if (primitive != null) {
            setValue(primitive.getTypeId(), primitive.getValue());
        } else if (!stateStack.isEmpty()) {
            // Advancing the index keeps later siblings at their own positions. A map parent
            // ignores the index, so it records no entry here.
            stateStack.getLast().getAndIncrement();
        }

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitList(AppianList list) {
        // Pops the finished container so its parent becomes current again.
        stateStack.removeLast();

        return AppianElementVisitResult.CONTINUE;
    }

    @Override
    public AppianElementVisitResult postVisitObject(AppianObject object) {
        stateStack.removeLast();

        return AppianElementVisitResult.CONTINUE;
    }

    @SuppressWarnings("unchecked")
    private void setValue(long typeId, Object value) {
        if (stateStack.isEmpty()) {
            // When no container is open, the value becomes the root; a second top-level value
            // would replace it.
            tv = new TypedValue(typeId, value);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("BEFORE: " + stateStack);
            }

            State state = stateStack.getLast();

            switch (state.getContainer()) {
                case MAP:
                    Map<TypedValue, TypedValue> dictionary = (Map<TypedValue, TypedValue>) state.getValue();
                    // The key is a type 3 TypedValue wrapping the pending name. The name is not
                    // cleared after use, so an entry with no new visitProperty reuses the previous
                    // key.
                    TypedValue nameTv = new TypedValue(3L, property);
                    TypedValue valueTv = new TypedValue(typeId, value);
                    dictionary.put(nameTv, valueTv);
                    break;
                case ARRAY:
                    Object[] arr = (Object[]) state.getValue();
                    // Slots fill in visit order, so the third child goes to index 2. The array is
                    // sized at pre-visit, so more children than that throw
                    // ArrayIndexOutOfBoundsException.
                    arr[state.getAndIncrement()] = value;
                    break;
                case ARRAY_TV:
                    Object[] tvArr = (Object[]) state.getValue();
                    // Under type 197 each child is wrapped with its own type id, so children of
                    // different types each keep their type.
                    tvArr[state.getAndIncrement()] = new TypedValue(typeId, value);
                    break;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("AFTER: " + stateStack);
            }
        }
    }

    public TypedValue getTypedValue() {
        return tv;
    }

    private enum Container {
        MAP, ARRAY, ARRAY_TV;
    }

    private class State {
        private long id;
        private long typeId;
        private Object value;
        private int index;

        public State(long typeId, Object value) {
            this.id = containerId++;
            this.typeId = typeId;
            this.value = value;
            this.index = 0;

        }

        /**
         * Picked from the type id on each call: 94 adds map entries, 197 wraps children in
         * TypedValues, and any other id stores raw values in the array.
         */
        private Container getContainer() {
            if (typeId == 94L) {
                return Container.MAP;
            } else if (typeId == 197L) {
                return Container.ARRAY_TV;
            } else {
                return Container.ARRAY;
            }
        }

        public Object getValue() {
            return value;
        }

        public int getAndIncrement() {
            return index++;
        }

        @Override
        public String toString() {
            return "#" + id + " " + getContainer().toString() + " (" + index + ")";
        }
    }
}
