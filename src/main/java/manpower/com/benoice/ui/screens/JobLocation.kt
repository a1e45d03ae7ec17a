/*
 * Pairs an Int image value with a name and job-count text.
 */
package manpower.com.benoice.ui.screens

data class JobLocation(val image: Int, val name: String, val jobCount: String)
