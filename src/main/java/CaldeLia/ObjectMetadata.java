package CaldeLia;

/**
 * Represents a custom metadata key-value pair for a stored object.
 * Known provider prefixes are removed from the key.
 */
public class ObjectMetadata implements Cloneable {

    private TextValue key
            = new TextValue();

    private TextValue value
            = new TextValue();

    public String getKey() {
        return key.get();
    }

    /**
     * Sets the custom metadata key.
     *
     * @param k Custom metadata key String
     */
    public void setKey(String k) {
        key.set(k);
        // Only one prefix is removed, and only at the very start; 11 and 12 are the lengths of the
        // two prefixes. "x-amz-meta-color" becomes "color".
        if (key.startsWith("x-amz-meta-")) {
            key.removeFirst(11);
        }
        else if (key.startsWith("x-goog-meta-")) {
            key.removeFirst(12);
        }
    }

    public String getValue() {
        return value.get();
    }

    /**
     * Sets the custom metadata value.
     *
     * @param s Custom metadata value String
     */
    public void setValue(String s) {
        value.set(s);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets holders of its own, so setting its key or value leaves this one alone.
        ObjectMetadata copy = (ObjectMetadata) super.clone();
        copy.key = new TextValue();
        copy.key.set(key.get());
        copy.value = new TextValue();
        copy.value.set(value.get());
        return copy;
    }
}
