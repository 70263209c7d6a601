package crypto.keys;

import bo.f_2;
import bo.p_2;

import java.util.Enumeration;

/**
 * Interface for objects that keep a set of bag attributes, readable one key at a time or listed by
 * key.
 */
public interface BagAttributeHolder
{
    /**
     * Return the bag attribute with the given key.
     * 
     * @param key the key
     * @return value of the attribute.
     */
    f_2 getBagAttribute(p_2 key);

    /**
     * Returns an enumeration of the attribute keys.
     * 
     * @return an Enumeration of the attribute keys.
     */
    Enumeration getBagAttributeKeys();

    /**
     * Set the attribute with the given key.
     * 
     * @param key the key for the attribute.
     * @param value the attribute value.
     */
    void setBagAttribute(p_2 key, f_2 value);
}
