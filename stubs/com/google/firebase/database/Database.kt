// Stand-in for Firebase Realtime Database (not served here): an in-memory tree, one per process,
// with paths, push keys, atomic multi-path updates, value listeners, orderByChild/equalTo queries,
// transactions, server values, and snapshots mapped onto the app's classes by reflection.
// Stored values are immutable Map<String, Any> / String / Long / Double / Boolean nodes; every write
// builds a new tree, and listeners are called (in order, outside the tree lock) when their view changed.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.locks.ReentrantLock
import kotlin.random.Random

class DatabaseException(message: String) : RuntimeException(message)

class DatabaseError internal constructor(val message: String) {
    fun toException() = DatabaseException(message)
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

abstract class GenericTypeIndicator<T>

/** Placeholders resolved when written: the current time, or the stored number plus a delta. */
object ServerValue {
    @JvmField val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
    @JvmStatic fun increment(delta: Long): Any = mapOf(".sv" to mapOf("increment" to delta))
}

object Transaction {
    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }
    class Result internal constructor(internal val data: MutableData?)
    @JvmStatic fun success(resultData: MutableData) = Result(resultData)
    @JvmStatic fun abort() = Result(null)
}

class FirebaseDatabase private constructor() {
    private val lock = Any()
    private val delivery = ReentrantLock()
    @Volatile internal var root: Any? = null
    private val regs = ArrayList<Reg>()
    private val queue = ArrayDeque<Pair<Reg, DataSnapshot>>()
    private var lastPush = 0L
    private val pushRand = IntArray(12)

    private class Reg(val q: Query, val l: ValueEventListener) { @Volatile var active = true }

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())
    fun getReference(path: String) = DatabaseReference(this, parsePath(path))
    /** Accepted for compatibility; the tree only lives in memory. */
    fun setPersistenceEnabled(enabled: Boolean) {}

    /** Replaces the tree with change(old) and queues a snapshot for every listener whose view changed. */
    internal fun commit(change: (Any?) -> Any?) {
        synchronized(lock) {
            val old = root
            val new = change(old)
            root = new
            for (r in regs) if (r.q.view(new) != r.q.view(old)) queue.add(r to r.q.snap(new))
        }
        drain()
    }

    internal fun write(entries: List<Pair<List<String>, Any?>>): Task<Void?> {
        for (a in entries) for (b in entries) if (b.first.size > a.first.size && b.first.subList(0, a.first.size) == a.first)
            throw DatabaseException("Path '${a.first.joinToString("/")}' is an ancestor of '${b.first.joinToString("/")}' in an update.")
        // The returned task is already complete, and commit has called listeners during this write
        // on the caller's thread. Firebase completes writes later and calls listeners on the main
        // thread.
        val now = System.currentTimeMillis() // one server time for the whole write
        commit { old -> entries.fold(old) { t, (p, v) -> withAt(t, p, store(v, nodeAt(old, p), now)) } }
        return Tasks.forResult(null)
    }

    /**
     * The first snapshot is delivered during this call, not later on the main thread. onCancelled
     * is never called in this stub.
     */
    internal fun listen(q: Query, l: ValueEventListener) {
        synchronized(lock) { Reg(q, l).also { regs.add(it); queue.add(it to q.snap(root)) } }
        drain()
    }

    internal fun unlisten(q: Query, l: ValueEventListener) = synchronized(lock) {
        regs.removeAll { (it.l === l && it.q.spec == q.spec).also { m -> if (m) it.active = false } }
    }

    // Delivers queued snapshots in order; a thread finding another one delivering leaves its events to it.
    private fun drain() {
        while (delivery.tryLock()) {
            try {
                while (true) {
                    val (r, s) = synchronized(lock) { queue.removeFirstOrNull() } ?: break
                    if (r.active) r.l.onDataChange(s)
                }
            } finally {
                delivery.unlock()
            }
            if (synchronized(lock) { queue.isEmpty() }) return
        }
    }

    /** Unique, time-ordered keys of 20 characters from '-', digits and letters. */
    internal fun pushKey(): String = synchronized(lock) {
        var now = System.currentTimeMillis()
        if (now <= lastPush) {
            now = lastPush
            var i = 11
            while (pushRand[i] == PUSH_CHARS.length - 1) pushRand[i--] = 0
            pushRand[i]++
        } else {
            lastPush = now
            for (i in 0..11) pushRand[i] = Random.nextInt(PUSH_CHARS.length)
        }
        val sb = StringBuilder()
        repeat(8) { sb.insert(0, PUSH_CHARS[(now % PUSH_CHARS.length).toInt()]); now /= PUSH_CHARS.length }
        pushRand.forEach { sb.append(PUSH_CHARS[it]) }
        sb.toString()
    }

    companion object {
        private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        private val instance = FirebaseDatabase()
        @JvmStatic fun getInstance() = instance
    }
}

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val by: List<String>? = null,
    private val eq: Any? = null,
) {
    internal val spec get() = listOf(path, by, eq)

    fun orderByChild(path: String) = Query(db, this.path, parsePath(path))
    fun equalTo(value: Any?) = Query(db, path, by, value)

    internal fun view(root: Any?): Any? {
        val n = nodeAt(root, path)
        if (by == null) return n
        // With orderByChild but no equalTo, eq is null, so only children lacking that child are
        // kept, and they come back in key order. Firebase returns every child, ordered by that
        // child's value. Only orderByChild and equalTo exist here, with no range or limit queries.
        return (n as? Map<String, Any>)?.filterValues { same(nodeAt(it, by), eq) }?.ifEmpty { null }
    }

    internal fun snap(root: Any?) = DataSnapshot(path.lastOrNull(), view(root))

    fun get(): Task<DataSnapshot> = Tasks.forResult(snap(db.root))
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { db.listen(this, it) }
    fun removeEventListener(listener: ValueEventListener) { db.unlisten(this, listener) }
}

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path) {
    val key: String? get() = path.lastOrNull()
    fun child(pathString: String) = DatabaseReference(db, path + parsePath(pathString))
    fun push() = child(db.pushKey())
    fun setValue(value: Any?): Task<Void?> = db.write(listOf(path to value))
    fun removeValue(): Task<Void?> = setValue(null)
    fun updateChildren(update: Map<String, Any?>): Task<Void?> = db.write(update.map { (k, v) -> path + parsePath(k) to v })

    /** Runs the handler on the current data and commits its result unless the data changed meanwhile (then retries). */
    fun runTransaction(handler: Transaction.Handler) {
        repeat(25) {
            val cur = nodeAt(db.root, path)
            val res = try {
                handler.doTransaction(MutableData(arrayOf(cur), emptyList()))
            } catch (e: Exception) {
                return handler.onComplete(DatabaseError(e.toString()), false, null)
            }
            val data = (res.data ?: return handler.onComplete(null, false, DataSnapshot(key, cur))).holder[0]
            var ok = false
            db.commit { old -> if (nodeAt(old, path) === cur) withAt(old, path, data).also { ok = true } else old }
            if (ok) return handler.onComplete(null, true, DataSnapshot(key, data))
        }
        handler.onComplete(DatabaseError("The transaction had too many retries"), false, null)
    }
}

class MutableData internal constructor(internal val holder: Array<Any?>, private val path: List<String>) {
    fun child(path: String) = MutableData(holder, this.path + parsePath(path))
    var value: Any?
        get() = plain(nodeAt(holder[0], path))
        set(v) { holder[0] = withAt(holder[0], path, store(v, nodeAt(holder[0], path))) }
}

class DataSnapshot internal constructor(val key: String?, private val v: Any?) {
    val value: Any? get() = plain(v)
    val children: Iterable<DataSnapshot>
        get() = (v as? Map<String, Any>)?.let { m -> m.keys.sortedWith(keyOrder).map { DataSnapshot(it, m[it]) } } ?: emptyList()
    val childrenCount: Long get() = ((v as? Map<*, *>)?.size ?: 0).toLong()

    fun exists() = v != null
    fun hasChild(path: String) = nodeAt(v, parsePath(path)) != null
    fun child(path: String) = parsePath(path).let { DataSnapshot(it.lastOrNull() ?: key, nodeAt(v, it)) }
    /**
     * A value that doesn't fit the requested type gives null here, where Firebase throws a
     * DatabaseException.
     */
    fun <T> getValue(valueType: Class<T>): T? = convert(v, valueType) as T?
    fun <T> getValue(t: GenericTypeIndicator<T>): T? =
        convert(v, (t.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]) as T?
}

// Firebase order: integer keys numerically first, then the others as strings.
private val keyOrder = compareBy<String>({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it })

internal fun parsePath(p: String) = p.split('/').filter { it.isNotEmpty() }

private fun nodeAt(v: Any?, path: List<String>): Any? = path.fold(v) { n, k -> (n as? Map<String, Any>)?.get(k) }

/** A copy of tree [v] with [value] at [path] (null removes); emptied parents disappear. */
private fun withAt(v: Any?, path: List<String>, value: Any?): Any? {
    if (path.isEmpty()) return value
    val m = HashMap((v as? Map<String, Any>) ?: emptyMap())
    val c = withAt(m[path[0]], path.subList(1, path.size), value)
    if (c == null) m.remove(path[0]) else m[path[0]] = c
    return m.ifEmpty { null }
}

private fun same(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

private fun fields(c: Class<*>): List<Field> = generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java }
    .flatMap { it.declaredFields.asSequence() }
    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
    .onEach { it.isAccessible = true }.toList()

/** The stored form of a written value; [old] is what is stored there now (for ServerValue.increment). */
private fun store(v: Any?, old: Any?, now: Long = System.currentTimeMillis()): Any? = when (v) {
    null -> null
    is String, is Boolean -> v
    is Int, is Long, is Short, is Byte -> (v as Number).toLong()
    is Number -> v.toDouble()
    is Enum<*> -> v.name
    is Map<*, *> -> if (v.size == 1 && v.containsKey(".sv")) serverValue(v[".sv"], old, now) else v.entries.mapNotNull { (k, c) ->
        val key = k.toString()
        if (key.isEmpty() || key.any { it in "/.#$[]" }) throw DatabaseException("Invalid key: '$key'. Keys must not be empty or contain '/', '.', '#', '$', '[', or ']'")
        store(c, (old as? Map<String, Any>)?.get(key), now)?.let { key to it }
    }.toMap(HashMap()).ifEmpty { null }
    is Iterable<*> -> store(v.withIndex().associate { (i, c) -> "$i" to c }, old, now)
    is Array<*> -> store(v.asList(), old, now)
    else -> store(fields(v.javaClass).associate { it.name to it.get(v) }, old, now)
}

private fun serverValue(sv: Any?, old: Any?, now: Long): Any {
    val delta = (sv as? Map<*, *>)?.get("increment") as? Number
    return when {
        sv == "timestamp" -> now
        delta == null -> throw DatabaseException("Invalid server value: $sv")
        old is Long && delta is Long -> old + delta
        old is Number -> old.toDouble() + delta.toDouble()
        else -> store(delta, null)!!
    }
}

/** The value as plain Map/List/String/Long/Double/Boolean; maps keyed 0..n become lists. */
private fun plain(v: Any?): Any? {
    if (v !is Map<*, *>) return v
    val idx = v.keys.map { k -> (k as String).toIntOrNull()?.takeIf { "$it" == k } ?: -1 }
    if (idx.all { it >= 0 } && idx.max() < 2 * v.size) return (0..idx.max()).map { plain(v["$it"]) }
    return v.entries.associateTo(HashMap()) { (k, c) -> k to plain(c) }
}

/** Converts a stored value into [t]; values that don't fit the type give null. */
private fun convert(v: Any?, t: Type): Any? {
    if (v == null) return null
    val raw = when (t) {
        is Class<*> -> t
        is ParameterizedType -> t.rawType as Class<*>
        is WildcardType -> return convert(v, t.upperBounds[0])
        else -> return plain(v)
    }
    val args = (t as? ParameterizedType)?.actualTypeArguments
    val n = v as? Number
    val m = v as? Map<String, Any>
    return when (raw.kotlin.javaObjectType) {
        String::class.java -> v as? String
        Long::class.javaObjectType -> n?.toLong()
        Int::class.javaObjectType -> n?.toInt()
        Double::class.javaObjectType -> n?.toDouble()
        Float::class.javaObjectType -> n?.toFloat()
        Boolean::class.javaObjectType -> v as? Boolean
        Any::class.java -> plain(v)
        else -> when {
            Map::class.java.isAssignableFrom(raw) ->
                m?.keys?.sortedWith(keyOrder)?.mapNotNull { k -> convert(m[k], args?.get(1) ?: Any::class.java)?.let { k to it } }?.toMap()
            Collection::class.java.isAssignableFrom(raw) ->
                m?.keys?.sortedWith(keyOrder)?.mapNotNull { convert(m[it], args?.get(0) ?: Any::class.java) }
            raw.isEnum -> raw.enumConstants.firstOrNull { (it as Enum<*>).name == v }
            m == null -> null
            else -> {
                val o = try {
                    raw.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                } catch (e: NoSuchMethodException) {
                    throw DatabaseException("Class ${raw.name} does not define a no-argument constructor.")
                }
                fields(raw).forEach { f -> convert(m[f.name], f.genericType)?.let { f.set(o, it) } }
                o
            }
        }
    }
}
