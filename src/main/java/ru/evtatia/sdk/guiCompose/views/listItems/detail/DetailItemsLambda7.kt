/*
 * Holds a detail item's arguments, including a content function of the same Function2<Composer?,
 * Int, Unit> shape this class implements. Each invoke forwards everything to detailItemContent7
 * with the supplied composer and int.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda7(
    val text: String,
    val modifier: Modifier,
    val textType: TextType,
    val secondaryText: String,
    val textColor: Color?,
    val content: Function2<Composer?, Int, Unit>,
    val icon: Painter,
    val hasDivider: Boolean,
    val isEnabled: Boolean,
    val isSelected: Boolean,
    val onClick: () -> Unit,
    val segmentTopCorner: Int,
    val segmentBottomCorner: Int,
    val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The captured content is handed over as an object and is not called here.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // onClick follows isSelected directly, since there is no shapeType. The String pair and
        // the Int trio must keep their positions because swaps would still type-check.
        detailItemContent7(text, modifier, textType, secondaryText, textColor, content, icon, hasDivider, isEnabled, isSelected, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
