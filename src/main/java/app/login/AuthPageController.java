/*
 * Lifecycle hooks each auth page implements; BaseAuthPage supplies onResume and release.
 */
package app.login;

public interface AuthPageController {
  void setup();
  void release();
  void onResume();
}
