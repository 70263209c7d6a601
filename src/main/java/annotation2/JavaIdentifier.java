/*
 * Annotation meta-annotated with a regex for Java identifier syntax.
 */
package annotation2;

import org.intellij.lang.annotations.Pattern;

@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier
{}
