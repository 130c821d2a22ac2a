/*
 * Freezes the arguments of a detail item with a second color and second icon. Each invoke replays
 * them into detailItemContent2 along with the supplied composer and int. Because nothing here is
 * mutable, every invocation draws from identical captured values.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Recomposition callback: re-runs the item with the captured arguments.
class DetailItemsLambda2(
    val text: String,
    val modifier: Modifier,
    val textType: TextType,
    val secondaryText: String,
    val textColor: Color?,
    val icon: Painter,
    val secondaryColor: Color?,
    val secondaryIcon: Painter,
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
     * The composer may be null. It is forwarded as given, as is i.
     */
    override fun invoke(composer: Composer?, i: Int) {
        // Several neighbours share types: textColor and secondaryColor are both Color?, icon and
        // secondaryIcon are both Painter, and the trailing Int fields match each other. The
        // compiler cannot catch a swapped position, so this order must follow detailItemContent3's
        // parameters exactly.
        detailItemContent2(text, modifier, textType, secondaryText, textColor, icon, secondaryColor, secondaryIcon, hasDivider, isEnabled, isSelected, shapeType, onClick, segmentTopCorner, segmentBottomCorner, changed, composer, i)
    }
}
