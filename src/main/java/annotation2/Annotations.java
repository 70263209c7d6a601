/*
 * Seventeen empty marker annotation types nested in one holder class. None declares elements or a
 * retention policy, so Java's default class-file retention applies and reflection cannot read them
 * at runtime.
 */
package annotation2;

public class Annotations
{
    public @interface Level {}
    
    public @interface Pattern2 {}
    
    public @interface Range {}
    
    public @interface Count {}
    
    public @interface Handle {}
    
    public @interface Action2 {}
    
    public @interface Tag {}

    public @interface Priority {}

    public @interface Option {}

    public @interface Group {}
    
    public @interface Query2 {}
    
    public @interface Mode {}
    
    public @interface Name {}
    
    public @interface Item {}
    
    public @interface Data {}

    public @interface Entry {}

    public @interface Key2 {}
}
