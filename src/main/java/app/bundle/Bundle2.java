/*
 * Holds a value, an item list and a flag; validation places no condition on any of them.
 */
package app.bundle;

import java.util.List;

public class Bundle2<T, S> extends Validatable
{
  public T value;

  public List<S> items;

  /**
   * The initializer is always overwritten, because the only constructor assigns flag.
   */
  public boolean flag = true;

  public Bundle2(T value, List<S> items, boolean flag)
  {
    this.value = value;
    this.items = items;
    this.flag = flag;
  }

  public List<S> getItems()
  {
    return items;
  }

  public T getValue()
  {
    return value;
  }

  public boolean hasItems()
  {
    // A null list counts as empty, so callers can check this before indexing.
    return getItems() != null && !getItems().isEmpty();
  }

  public boolean isFlag()
  {
    return flag;
  }

  public void toggleFlag()
  {
    flag = !flag;
  }

  public void setItems(List<S> items)
  {
    this.items = items;
  }

  @Override
  public boolean isValid()
  {
    return true;
  }

  public void ignore(int documentId)
  {
  }
}
