/*
 * Keeps the seventeen arguments of a large tag item that shows a label and one icon with a shape
 * type, and replays them through tagLargeItemsContent3 each time it is called as a (Composer?,
 * Int) -> Unit function. All properties are read-only, so every call sends identical item data and
 * only the composer and flags vary. A parameter added to tagLargeItemsContent3 also needs a
 * property here and an argument in invoke.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import kotlin.jvm.functions.Function2
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

/** Restart block that re-runs the large tag item with its captured arguments. */
class TagLargeItemsLambda3(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val showStartIcon: Boolean,
    val label: String,
    val icon: Painter,
    val isEnabled: Boolean,
    val isSelected: Boolean,
    val buttonType: TagButtonType,
    val isClickable: Boolean,
    val shapeType: IconShapeType,
    val onClick: () -> Unit,
    val `$changed`: Int,
    val `$changed1`: Int,
    val `$default`: Int,
) : Function2<Composer?, Int, Unit> {
    override operator fun invoke(
        composer: Composer?,
        flags: Int,
    ): Unit {
        // Binding by name keeps the four String values title, subtitle, text and label on their
        // own parameters, and the three Int values unmixed. The composer is forwarded without a
        // null check.
        tagLargeItemsContent3(
            title = title,
            subtitle = subtitle,
            modifier = modifier,
            textType = textType,
            text = text,
            showStartIcon = showStartIcon,
            label = label,
            icon = icon,
            isEnabled = isEnabled,
            isSelected = isSelected,
            buttonType = buttonType,
            isClickable = isClickable,
            shapeType = shapeType,
            onClick = onClick,
            `$changed` = `$changed`,
            `$changed1` = `$changed1`,
            `$default` = `$default`,
            composer = composer,
            flags = flags
        )
    }
}
