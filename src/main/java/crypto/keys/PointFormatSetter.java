package crypto.keys;

/**
 * Chooses the point format that later encodings of this key will use.
 */
public interface PointFormatSetter
{
    /**
     * Set the point format to use for encoding.
     *
     * @param pointFormat the point format to use for encoding.
     */
    void setPointFormat(String pointFormat);
}
