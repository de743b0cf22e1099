package app.providers

import android.content.Context

import app.inject.ValueProvider
import app.store.StoreSchema

/** Derives a value from the provided context: kind 1 the store schema, kind 0 the package name. */
class ContextDerivedProvider(
    @JvmField val kind: Int,
    @JvmField val contextProvider: ValueProvider
) : ValueProvider {
    override fun get(): Any? {
        val context = contextProvider.get() as Context
        return when (kind) {
            1 -> StoreSchema(context)
            else -> context.packageName
        }
    }
}
