package app.player2

/**
 * Process-wide board of cast sessions: the cast player publishes a snapshot per session id, the
 * screens that started a cast listen on that id while the player runs and read the last snapshot
 * when it returns. A released handle only stops the listening; remove drops the session's state.
 */
object PlayerRegistry {

    fun interface Listener {
        fun onSnapshot(snapshot: PlaybackSnapshot)
    }

    /** Registration of one listener on one session id. */
    class Handle internal constructor(private val key: String, private val listener: Listener) {
        fun release() {
            synchronized(PlayerRegistry) {
                val list = listeners[key] ?: return
                list.remove(listener)
                if (list.isEmpty()) listeners.remove(key)
            }
        }
    }

    private val snapshots = HashMap<String, PlaybackSnapshot>()
    private val listeners = HashMap<String, MutableList<Listener>>()

    @JvmStatic
    fun register(key: String, listener: Listener): Handle {
        synchronized(this) {
            listeners.getOrPut(key) { ArrayList() }.add(listener)
        }
        return Handle(key, listener)
    }

    /** Keeps the snapshot as its session's latest and hands it to that session's listeners. */
    @JvmStatic
    fun publish(snapshot: PlaybackSnapshot) {
        val targets: List<Listener>
        synchronized(this) {
            snapshots[snapshot.sessionId] = snapshot
            targets = listeners[snapshot.sessionId]?.toList() ?: emptyList()
        }
        // Called outside the lock, so a listener may release its handle or publish again.
        for (listener in targets) {
            listener.onSnapshot(snapshot)
        }
    }

    @JvmStatic
    fun get(key: String): PlaybackSnapshot? = synchronized(this) { snapshots[key] }

    @JvmStatic
    fun remove(key: String) {
        synchronized(this) {
            snapshots.remove(key)
        }
    }
}
