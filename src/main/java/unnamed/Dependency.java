/*
 * Pairs the id of a waiting work spec with the id of the spec it waits for.
 */
package unnamed;

/**
 * A work dependency row: the work spec that waits and the work spec it waits for.
 */
class Dependency {
    String workSpecId;
    String prerequisiteId;
}
