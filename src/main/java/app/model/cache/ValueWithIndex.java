/*
 * Pairs any object with an int index; both fields are public and also readable through getters.
 */
package app.model.cache;

public class ValueWithIndex {

    public Object value;
    public int index;

    public ValueWithIndex(Object value, int index) {
        this.value = value;
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
