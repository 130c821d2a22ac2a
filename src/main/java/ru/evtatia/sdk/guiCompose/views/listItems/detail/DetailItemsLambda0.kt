/*
 * Keeps one detail item's arguments in read-only fields and hands them, with the given composer
 * and int, to detailItemContent0 on each invoke, so repeated calls always reuse the values fixed
 * at construction.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda0(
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
     * The composer and i come from whoever invokes this object and go through unchanged, after the
     * captured changed value.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // Argument order must match the target's parameters. text and secondaryText are both
        // String, icon and accessoryIcon are both Painter, and the three trailing Int fields share
        // a type, so a swap would compile and pass wrong values.
        detailItemContent0(text, modifier, textType, secondaryText, textColor, icon, accessoryIcon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
