/*
 * Shows one slider entry as a full-size, cropped image loaded by Coil's AsyncImage, picking from
 * the entry's variant both the image to load and the drawable shown while loading.
 */
package manpower.com.benoice.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImage

import manpower.com.benoice.R

@Composable
internal fun ColumnScope.AutoImageSliderContent(item: SliderItem) {
    // Promotion entries load their image URL, while placeholder entries pass their drawable
    // resource id, which Coil also accepts as a model.
    val imageSource: Any? = when (item) {
        is SliderItem.PromotionItem -> item.promotion.imageUrl
        is SliderItem.PlaceholderItem -> item.resourceId
    }
    // Promotion entries show a fixed drawable until the URL resolves, while placeholder entries
    // reuse their own resource, so their loading and final images are the same.
    val placeholderResource = when (item) {
        is SliderItem.PromotionItem -> R.drawable.swachbharat
        is SliderItem.PlaceholderItem -> item.resourceId
    }
    AsyncImage(
        model = imageSource,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        placeholder = painterResource(id = placeholderResource),
        contentScale = ContentScale.Crop
    )
}
