/*
 * Single-method predicate: accept returns true to keep an item of type T.
 */
package app.callback2;

public interface Filter<T> {
    boolean accept(T t);
}
