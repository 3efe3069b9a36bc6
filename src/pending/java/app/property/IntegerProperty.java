package app.property;

/**
 * Property whose setter takes the value as an Integer.
 */
public abstract class IntegerProperty<T> extends Property {
    public static void setIntValue(Integer i2) {
        // Throws NullPointerException when the value is null.
        i2.getClass();
        // Calls itself with the same argument, so it never returns normally and ends in a stack
        // overflow.
        setIntValue(i2);
    }

    @Override
    public final void setValue(Object object, Object value) {
        setIntValue((Integer) value);
    }

    public IntegerProperty(String name) {
        super(name);
    }
}
