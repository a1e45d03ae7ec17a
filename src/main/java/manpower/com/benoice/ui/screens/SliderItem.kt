/*
 * A slider entry is either a Promotion or a placeholder holding an integer resource id.
 */
package manpower.com.benoice.ui.screens

import manpower.com.benoice.data.repository.Promotion

sealed class SliderItem {
    data class PromotionItem(val promotion: Promotion) : SliderItem()
    data class PlaceholderItem(val resourceId: Int) : SliderItem()
}
