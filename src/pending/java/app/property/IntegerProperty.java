package app.property;

/**
 * Property whose setter takes the value as an Integer.
 */
public abstract class IntegerProperty<T> extends Property {
    public abstract void setIntValue(T object, int value);

    @Override
    public final void setValue(Object object, Object value) {
        // Value must be an Integer; any other type fails the cast, and null fails unboxing.
        setIntValue((T) object, (Integer) value);
    }

    public IntegerProperty(String name) {
        super(name);
    }
}
