/*
 * Stores a detail item's arguments, including an accessory icon and an icon shape type, in
 * immutable fields. It replays them into detailItemContent4 with the supplied composer and int
 * whenever invoked, so each call reuses the same captured values.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda4(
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
     * The incoming composer and i are appended after the captured changed field without being
     * modified.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // icon and accessoryIcon are both Painter, text and secondaryText both String, and
        // segmentTopCorner, segmentBottomCorner and changed all Int. Any reordering here compiles
        // yet hands wrong values to detailItemContent4.
        detailItemContent4(text, modifier, textType, secondaryText, textColor, icon, accessoryIcon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
