/*
 * Captures the arguments of a detail item that carries a subtitle, and forwards them on every
 * invoke to detailItemContent1 together with the supplied composer and int. All fields are val, so
 * each call sees the same captured values.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda1(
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
    val shapeType: IconShapeType,
    val onClick: () -> Unit,
    val segmentTopCorner: Int,
    val segmentBottomCorner: Int,
    val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Neither composer nor i is stored. Both are passed straight through as the last two
     * arguments.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // text, secondaryText and subtitle are all String, and segmentTopCorner,
        // segmentBottomCorner and changed are all Int. Reordering any of them still compiles but
        // feeds the wrong value, so keep this list aligned with detailItemContent1.
        detailItemContent1(text, modifier, textType, secondaryText, textColor, subtitle, icon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
