package factory

import components.Dependencies

/** Makes an instance from the dependencies of the container that asks for it. */
interface InstanceFactory {
    fun create(input: Dependencies): Any?
}
