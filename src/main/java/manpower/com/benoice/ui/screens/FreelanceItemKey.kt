package manpower.com.benoice.ui.screens

// Maps a list index to the key of the item at that index.
class FreelanceItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Index must be within items, otherwise items[index] throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
