/*
 * Holds the arguments of a detail item that has a subtitle but no icon shape type. Each invoke
 * passes them to detailItemContent3 with the supplied composer and int.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda3(
    val text: String,
    val modifier: Modifier,
    val textType: TextType,
    val secondaryText: String,
    val textColor: Color?,
    val subtitle: String,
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
     * Only composer and i vary between calls. Every other argument is read from the fields.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // With no shapeType in this variant, onClick directly follows isSelected. The String
        // fields text, secondaryText and subtitle, and the Int corner and changed fields, must
        // keep their positions because a mix-up still type-checks.
        detailItemContent3(text, modifier, textType, secondaryText, textColor, subtitle, icon, hasDivider, isEnabled, isSelected, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
