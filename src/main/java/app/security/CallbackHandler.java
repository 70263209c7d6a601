package app.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Implementations get the whole array in one call. A callback they cannot serve should make the
 * call throw UnsupportedCallbackException, not be silently skipped.
 */
public interface CallbackHandler
{
  /**
   * Process the specified <code>Callback[]</code> array.
   *
   * @param callbacks an array of <code>Callback</code> objects which contain
   * the information requested by an underlying security service to be
   * retrieved or displayed.
   * @throws java.io.IOException if an input or output error occurs.
   * @throws javax.security.auth.callback.UnsupportedCallbackException if the
   * implementation of this method does not support one or more of the Callbacks
   * specified in the <code>callbacks</code> parameter.
   */
  void handle(Callback[] callbacks)
    throws java.io.IOException, UnsupportedCallbackException;
}
