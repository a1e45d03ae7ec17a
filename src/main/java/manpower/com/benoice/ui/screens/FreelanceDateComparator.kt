/*
 * Compares list items as FreelanceDate values; any other item throws ClassCastException.
 */
package manpower.com.benoice.ui.screens

import manpower.com.benoice.data.models.FreelanceDate

// Orders freelance dates newest first.
class FreelanceDateComparator<T> : Comparator<T> {
    /**
     * Passing b before a reverses the natural date order.
     */
    override fun compare(a: T, b: T) = compareValues(
        (b as FreelanceDate).freelanceDate,
        (a as FreelanceDate).freelanceDate
    )
}
