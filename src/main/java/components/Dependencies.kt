package components

/** The container's dependencies, handed to an InstanceFactory by its caller. */
interface Dependencies
