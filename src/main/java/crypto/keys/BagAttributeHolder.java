package crypto.keys;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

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
    ASN1Encodable getBagAttribute(ASN1ObjectIdentifier key);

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
    void setBagAttribute(ASN1ObjectIdentifier key, ASN1Encodable value);
}
