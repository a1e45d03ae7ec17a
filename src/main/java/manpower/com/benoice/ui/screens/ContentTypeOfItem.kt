/*
 * Turns a list index into a content type by passing items[index] to contentType.
 */
package manpower.com.benoice.ui.screens

class ContentTypeOfItem(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
        (Int) -> Any? {
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
