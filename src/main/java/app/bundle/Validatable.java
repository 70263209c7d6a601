package app.bundle;

/**
 * Each subclass decides validity; callers see only the boolean.
 */
public abstract class Validatable
{
  /**
   * @return true if valid; false otherwise.
   */
  public abstract boolean isValid();

}
