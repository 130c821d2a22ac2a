/*
 * Keeps a detail item's arguments, with an accessory icon and an icon shape type, in val fields.
 * Each invoke passes them with the supplied composer and int to detailItemContent6, so each call
 * repeats the values captured when the object was built.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda6(
    val text: String,
    val modifier: Modifier,
    val textType: TextType,
    val secondaryText: String,
    val textColor: Color?,
    val icon: Painter,
    val accessoryIcon: Painter,
    val hasDivider: Boolean,
    val isEnabled: Boolean,
    val isSelected: Boolean,
    val shapeType: IconShapeType,
    val onClick: () -> Unit,
    val segmentTopCorner: Int,
    val segmentBottomCorner: Int,
    val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * composer may be null and is passed on exactly as received, followed by i.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // Because icon and accessoryIcon share Painter, and text and secondaryText share String, a
        // swapped pair would compile unnoticed. The same holds for the Int trio of
        // segmentTopCorner, segmentBottomCorner and changed, so the order must track
        // detailItemContent6.
        detailItemContent6(text, modifier, textType, secondaryText, textColor, icon, accessoryIcon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
