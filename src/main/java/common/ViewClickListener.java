package common;

/**
 * Another name of listener.ViewClickListener.
 */
public abstract class ViewClickListener extends listener.ViewClickListener {
}
