/*
 * One class fills several roles, picked by constructor and kind, each working on the shared state
 * field. With an ArrayList state it keeps headers as a flat list of alternating names and values.
 * With a ConnectivityManager it reports active transport names. As a FlowSource it either emits
 * the held value or runs a suspend block. With a Context, build() wires a RuntimeComponent whose
 * providers are further instances of this class. Each method casts state to the type it needs, so
 * it must only be called on an instance whose state has that type.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_BLUETOOTH
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_MOBILE_DUN
import android.net.ConnectivityManager.TYPE_MOBILE_HIPRI
import android.net.ConnectivityManager.TYPE_VPN
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.ConnectivityManager.TYPE_WIMAX
import android.net.NetworkCapabilities
import android.os.Build

import app.callbacks.Clock
import app.collectors.ContextCollector
import app.core.ComponentProvider
import app.core.HeaderChecks
import app.core.LockOwner
import app.core.TrackedEntry
import app.flow.FlowSource
import app.flow.PairProvider
import app.flow.ValueCollector
import app.inject.CachedProviders
import app.inject.ValueProvider
import app.providers.ContextDerivedProvider
import app.runtime.DefaultFactory
import app.runtime.ProviderBundle
import app.runtime.RuntimeComponent
import app.scheduling.ProviderBinding
import app.store.StoreConfig
import app.store.StoreSchema
import app.work.CompositeProvider
import store.SqliteEventStore

import kotlin.collections.B_2
import kotlin.coroutines.coroutineContext

/**
 * Multi-purpose holder whose behavior depends on [kind]: a header name/value list,
 * connectivity lookups, flows, providers and component building all work on [state].
 */
class ConnectivityHelper : FlowSource, ValueProvider {
    /**
     * Kind selects the branch in toString, collect and get. It also decides the starting state in
     * the single-int constructor.
     */
    @JvmField
    val kind: Int
    @JvmField
    var state: Any?

    constructor(state: Any?, kind: Int) {
        this.kind = kind
        this.state = state
    }

    /**
     * Kind is fixed at 2, so collect runs this block instead of emitting state.
     */
    constructor(block: suspend ValueCollector.() -> Unit) {
        kind = 2
        state = block
    }

    /**
     * Kind 6 gives the set that removeEntry works on. Kind 7 leaves state null. Any other kind
     * starts an empty header list sized for 10 name/value pairs.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> state = LinkedHashSet<TrackedEntry?>()
            7 -> state = null
            else -> state = ArrayList<String?>(20)
        }
    }

    /**
     * The scan starts at the last name (size - 2) and steps back by 2, so the newest duplicate
     * wins. For example, [a, 1, A, 2] looked up as "a" gives "2". Returns null for an empty list
     * or when no name matches, ignoring case.
     */
    fun findHeaderValue(name: String): String? {
        val headerFields = state as ArrayList<*>
        var i = headerFields.size - 2
        while (i >= 0) {
            if (name.equals(headerFields[i] as String?, ignoreCase = true)) {
                return headerFields[i + 1] as String?
            }
            i -= 2
        }
        return null
    }

    fun addHeaderLine(line: String) {
        // The search starts at index 1, so a leading colon stays in the name when a second colon
        // follows. For example, ":path:x" gives name ":path" and value "x", while ":x" falls
        // through to the branch below.
        val colon = line.indexOf(':', 1)
        if (colon != -1) {
            addHeaderPair(line.substring(0, colon), line.substring(colon + 1))
            return
        }
        if (line.startsWith(":")) {
            addHeaderPair("", line.substring(1))
            return
        }
        // A line with no colon at all becomes a pair with an empty name and the whole line as its
        // value.
        addHeaderPair("", line)
    }

    fun addHeaderPair(name: String?, value: String) {
        val headerFields = state as ArrayList<String?>
        headerFields.add(name)
        // Only the value is trimmed, and every char at or below a space is stripped from both
        // ends. The name is stored as given.
        headerFields.add(value.trim { it <= ' ' })
    }

    /**
     * The name and value checks run before anything is removed. Then every earlier pair with this
     * name, in any case, is dropped and one pair is appended at the end.
     */
    fun replaceHeader(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        removeHeader(name)
        addHeaderPair(name, value)
    }

    fun removeHeader(name: String) {
        val headerFields = state as ArrayList<*>
        var i = 0
        while (i < headerFields.size) {
            if (name.equals(headerFields[i] as String?, ignoreCase = true)) {
                headerFields.removeAt(i)
                headerFields.removeAt(i)
                // Removing a pair shifts the next pair into index i. Stepping back 2 before the +=
                // 2 rechecks that same index, so [a, 1, a, 2] loses both pairs.
                i -= 2
            }
            i += 2
        }
    }

    fun lockAndWait() {
        // The empty block only acquires and releases the LockOwner's monitor. The call therefore
        // blocks until whichever thread holds it lets go.
        synchronized(state as LockOwner) {
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 3 shows state in angle brackets, for example "<x>", or "<null>" when state is
            // null.
            3 -> "<${state as String?}>"
            else -> super.toString()
        }
    }

    fun getActiveTransportNames(): ArrayList<String> {
        val connectivityManager = state as ConnectivityManager
        // On API 23 and up, the active network's capabilities are used. A null capabilities object
        // yields ["none"].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            return getTransportNames(connectivityManager.getNetworkCapabilities(activeNetwork))
        }

        // The pre-M path adds at most one name. It gives ["none"] when there is no active network
        // info or that network is not connected.
        val typeSet = ArrayList<String>()
        connectivityManager.activeNetworkInfo?.let {
            if (it.isConnected) {
                when (it.type) {
                    TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI -> {
                        typeSet.add(MOBILE)
                    }
                    // WiMAX is reported as wifi here.
                    TYPE_WIFI, TYPE_WIMAX -> {
                        typeSet.add(WIFI)
                    }
                    TYPE_ETHERNET -> {
                        typeSet.add(ETHERNET)
                    }
                    TYPE_BLUETOOTH -> {
                        typeSet.add(BLUETOOTH)
                    }
                    TYPE_VPN -> {
                        typeSet.add(VPN)
                    }
                    else -> {
                        typeSet.add(OTHER)
                    }
                }
            } else {
                typeSet.add(NONE)
            }
        } ?: run {
            typeSet.add(NONE)
        }
        return typeSet
    }

    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            // Emits the held value once
            1 -> collector.emit(state as B_2)
            else -> {
                // The wrapper carries the caller's coroutine context. The finally block releases
                // it even when the block throws or is cancelled.
                val contextCollector = ContextCollector(collector, coroutineContext)
                try {
                    (state as suspend ValueCollector.() -> Unit).invoke(contextCollector)
                } finally {
                    contextCollector.releaseIntercepted()
                }
            }
        }
    }

    /**
     * State must be a non-null Context, otherwise this throws IllegalStateException naming the
     * Context class.
     */
    fun build(): RuntimeComponent {
        val context = state as Context?
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = RuntimeComponent()
        component.defaultProvider = CachedProviders.cache(DefaultFactory.instance)
        // Kind 8 makes get() return the context as-is, so this instance acts as the context
        // provider.
        val contextProvider = ConnectivityHelper(context, 8)
        component.contextProvider = contextProvider
        // Both ContextDerivedProviders read from the same contextProvider and differ only in kind.
        val packageNameProvider = ContextDerivedProvider(0, contextProvider)
        component.pairProvider = CachedProviders.cache(PairProvider(7, contextProvider, packageNameProvider))
        val schemaProvider = ContextDerivedProvider(1, contextProvider)
        // Kind 9 builds a new SqliteEventStore on each get(). This one wrapped provider fills every
        // store slot below, so all consumers share the same instance.
        val storeProvider = CachedProviders.cache(ConnectivityHelper(schemaProvider, 9))
        component.storeProvider = storeProvider
        val clock = Clock(5)
        val binding = ProviderBinding(contextProvider, storeProvider, clock, 2)
        val defaultProvider = component.defaultProvider
        val pairProvider = component.pairProvider
        val composite = CompositeProvider(defaultProvider, pairProvider, binding, storeProvider, storeProvider)
        val bundle = ProviderBundle()
        bundle.contextProvider = contextProvider
        bundle.pairProvider = pairProvider
        bundle.storeProvider = storeProvider
        bundle.bindingProvider = binding
        bundle.defaultProvider = defaultProvider
        bundle.storeGuardProvider = storeProvider
        val componentProvider = ComponentProvider(defaultProvider, storeProvider, binding, storeProvider)
        // The main provider is also cached. The composite, bundle and component provider all
        // receive the same cached store provider and the same binding.
        component.mainProvider = CachedProviders.cache(ProviderBinding(composite, bundle, componentProvider, 1))
        return component
    }

    /**
     * Locks on this instance, and needs the kind-6 set as state. Removing an entry that is absent
     * leaves the set unchanged.
     */
    @Synchronized
    fun removeEntry(entry: TrackedEntry?) {
        (state as LinkedHashSet<TrackedEntry?>).remove(entry)
    }

    override fun get(): Any? {
        when (kind) {
            // Kind 8 hands back state. Every other kind builds a new SqliteEventStore on each call
            // from the schema provider's value, so sharing one store needs a caching wrapper, as
            // build() does.
            8 -> return state
            else -> {
                val clock = Clock(9)
                val uptimeClock = Clock(8)
                val config = StoreConfig.defaults
                val schema = (state as ContextDerivedProvider).get()
                return SqliteEventStore(clock, uptimeClock, config, schema as StoreSchema)
            }
        }
    }

    companion object {

        private const val NONE = "none"
        private const val WIFI = "wifi"
        private const val MOBILE = "mobile"
        private const val ETHERNET = "ethernet"
        private const val BLUETOOTH = "bluetooth"
        private const val VPN = "vpn"
        private const val OTHER = "other"

        @JvmStatic
        fun getTransportNames(capabilities: NetworkCapabilities?): ArrayList<String> {
            val transports = ArrayList<String>()
            // A null capabilities object compares as not equal to true, so it counts as
            // disconnected and yields ["none"].
            val connected = capabilities?.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            ) == true
            if (!connected) {
                transports.add(NONE)
            } else {
                // Connected holds only for non-null capabilities. Transports add up in fixed
                // order, e.g. Wi-Fi under a VPN gives ["wifi", "vpn"].
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                ) {
                    transports.add(WIFI)
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    transports.add(ETHERNET)
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    transports.add(VPN)
                }
                // Cellular comes after VPN in the order, so mobile data under a VPN gives ["vpn",
                // "mobile"].
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    transports.add(MOBILE)
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    transports.add(BLUETOOTH)
                }
                if (transports.isEmpty() &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ) {
                    // Connected, but over none of the transports listed above
                    transports.add(OTHER)
                }
                if (transports.isEmpty()) {
                    transports.add(NONE)
                }
            }
            return transports
        }
    }
}
