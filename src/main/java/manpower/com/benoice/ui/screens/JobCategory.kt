/*
 * Pairs an Int icon value with a category title.
 */
package manpower.com.benoice.ui.screens

data class JobCategory(val icon: Int, val title: String)
