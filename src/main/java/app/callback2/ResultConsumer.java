/*
 * Single-method callback that receives one value of type E.
 */
package app.callback2;

public interface ResultConsumer<E> {

    void accept(E e);

}
