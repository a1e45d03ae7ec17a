/*
 * Adds a single lazy-list item that shows the feed's bottom-slider promotions in an
 * AutoImageSlider.
 */
package manpower.com.benoice.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

fun LazyListScope.bottomSliderSection(
    context: Context,
    uiState: State<FeedUiState>
) {
    item {
        // The state is read inside the item lambda rather than when the section is built, and a
        // tap passes the promotion's linkUrl to openWebUrl.
        AutoImageSlider(
            uiState.value.bottomSliderPromotions,
            bottomSliderImages,
            false,
            { promotion -> openWebUrl(context, promotion.linkUrl) }
        )
    }
}
