package unnamed;

/**
 * Command labels of the rate prompt; with no translations they stay as given.
 */
public final class Localizer {
    /**
     * Returns the same string, so labels show as written.
     */
    public static String localize(String text) {
        return text;
    }
}
