package manpower.com.benoice.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import manpower.com.benoice.ui.navigation.BottomNavItem

/**
 * The item's label is shown beside it, so the icon itself has no description.
 */
@Composable
fun BottomNavigationBarIcon(item: BottomNavItem) {
    Icon(imageVector = item.icon, contentDescription = null)
}

@Composable
fun BottomNavigationBarLabel(item: BottomNavItem) {
    Text(text = item.title)
}
