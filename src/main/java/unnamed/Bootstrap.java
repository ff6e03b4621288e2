package unnamed;

/**
 * Made once when CircleTable is first used; it holds nothing.
 */
final class Bootstrap {
}
