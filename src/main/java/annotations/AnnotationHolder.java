/*
 * Groups seventeen annotation types, none with elements, as nested members of one holder class.
 * None declares a retention or target, so Java's defaults apply: the annotations are kept in class
 * files but not read at runtime.
 */
package annotations;

public class AnnotationHolder {
    public @interface MarkerL {
    }

    public @interface MarkerM {
    }

    public @interface MarkerO {
    }

    public @interface MarkerN {
    }

    public @interface MarkerF {
    }

    public @interface MarkerP {
    }

    public @interface MarkerJ {
    }

    public @interface MarkerB {
    }

    public @interface MarkerK {
    }

    public @interface MarkerC {
    }

    public @interface MarkerH {
    }

    public @interface MarkerQ {
    }

    public @interface MarkerA {
    }

    public @interface MarkerI {
    }

    public @interface MarkerD {
    }

    public @interface MarkerE {
    }

    public @interface MarkerG {
    }
}
