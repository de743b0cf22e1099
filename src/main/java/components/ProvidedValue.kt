package components

/** A value an InstanceFactory provides. */
class ProvidedValue
