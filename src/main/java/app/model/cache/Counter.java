/*
 * Holds one public int count, set at construction, read through getCount.
 */
package app.model.cache;

public class Counter {

    public int count;

    public Counter(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }


}
