/*
 * Outcome contract: a success flag, a typed payload from message(), and a text message.
 */
package app.callback2;

public interface Result<T> {

    boolean isSuccess();

    T message();

    String getMessage();
}
