/*
 * Declares an on/off flag and a generator point for a point multiplier.
 */
package crypto.glv;

import ec.Point2;

public interface Multiplier
{
    boolean isEnabled();

    Point2 getGenerator();
}
