package unnamed;

/**
 * The dependency table access of the work database; its insertion adapter keeps a reference to it.
 */
class DependencyDaoImpl {
}
