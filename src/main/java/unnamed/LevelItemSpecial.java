package unnamed;

/**
 * A special item: placed on the board like the others but fixed, so the hook cannot take it and
 * it never counts as delivered or lost.
 */
public final class LevelItemSpecial extends LevelItem {
}
