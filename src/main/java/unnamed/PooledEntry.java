package unnamed;

/**
 * An entry of the per-thread list pool.
 */
class PooledEntry {
}
