package manpower.com.benoice.ui.screens

// Maps a list index to the content type of the item at that index.
class FreelanceItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must be within items; the returned type may be null.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
