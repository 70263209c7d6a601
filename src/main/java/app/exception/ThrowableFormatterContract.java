/*
 * Adds no members of its own to Formatter and serves as the declared type for throwable
 * formatting.
 */
package app.exception;

import formatter.Formatter;

public interface ThrowableFormatterContract extends Formatter {
}
