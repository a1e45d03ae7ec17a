/*
 * Turns a list index into a key by passing items[index] to key.
 */
package manpower.com.benoice.ui.screens

class KeyOfItem(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
        override fun invoke(index: Int): Any? = key(items[index])
    }
