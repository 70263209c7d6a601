/*
 * Declares an empty public class that has no fields or methods.
 */
package app.util3;

public class Reserved {
}
