/*
 * Declares an annotation that carries one required string value with no default.
 */
package annotations;

public @interface Label {
    String value();
}
