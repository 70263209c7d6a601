/*
 * Wraps a raw Bundle2 and restores the T and S types through unchecked casts on read; the
 * two-argument constructor starts with the flag false.
 */
package app.bundle;

import java.util.List;

public class BundleWrapper<T, S>
{
  public Bundle2 bundle;

  public BundleWrapper(T value, List<S> items, boolean flag)
  {
    bundle = new Bundle2<>(value, items, flag);
  }

  public S getItem(int index)
  {
    return (S) bundle.getItems().get(index);
  }

  public T getValue()
  {
    return (T) bundle.getValue();
  }

  public Bundle2 getBundle()
  {
    return bundle;
  }

  public void removeItem(int index)
  {
    // Skips a null bundle or a null or empty list, but an out-of-range index still throws.
    if (bundle != null && bundle.hasItems())
      bundle.getItems().remove(index);
  }

  public void setBundle(Bundle2 bundle)
  {
    this.bundle = bundle;
  }

  public BundleWrapper(T value, List<S> items)
  {
    bundle = new Bundle2<>(value, items, false);
  }
}
