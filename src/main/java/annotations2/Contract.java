/*
 * Tags methods and constructors with an optional contract string, a mutates string and a pure
 * flag; CLASS retention keeps these out of runtime reflection.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Contract {
  String value() default "";

  String mutates() default "";

  boolean pure() default false;
}
