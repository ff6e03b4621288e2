package unnamed;

/**
 * Texts of the rate prompt. No translation of them exists, so each key is its own English text.
 */
public final class Strings {
    private static Strings instance;

    /**
     * source is ignored. There is one shared instance, created on the first call without locking.
     */
    public static Strings getInstance(Object source) {
        if (instance == null) {
            instance = new Strings();
        }
        return instance;
    }

    public final String getText(String key) {
        return key;
    }
}
