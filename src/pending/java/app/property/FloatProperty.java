/*
 * Property subtype for float writes. setValue unboxes value as a Float, so a non-Float throws
 * ClassCastException and null throws NullPointerException.
 */
package app.property;

public abstract class FloatProperty<T> extends Property {
    @Override
    public final void setValue(Object object, Object value) {
        setFloatValue((T) object, (Float) value);
    }

    public abstract void setFloatValue(T object, float value);
    public FloatProperty(String name) { super(name); }
}
