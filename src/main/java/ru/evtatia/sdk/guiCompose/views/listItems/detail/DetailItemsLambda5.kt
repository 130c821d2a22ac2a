/*
 * Captures a subtitle-bearing detail item's arguments together with an icon shape type. On each
 * invoke it sends them, plus the given composer and int, to detailItemContent5. The fields are
 * read-only, so repeated invocations use identical arguments.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda5(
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
     * Both invoke parameters are forwarded as the final two arguments and are not kept.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // Three String fields (text, secondaryText, subtitle) and three Int fields (the two
        // corners and changed) sit in this list. Because their types match, a misplaced one
        // compiles silently, so the order must mirror detailItemContent5.
        detailItemContent5(text, modifier, textType, secondaryText, textColor, subtitle, icon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
