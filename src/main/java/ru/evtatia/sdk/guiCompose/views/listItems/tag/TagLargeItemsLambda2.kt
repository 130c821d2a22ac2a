/*
 * Stores the arguments of a large tag item that has a start icon, an end icon and an icon tint in
 * eighteen read-only properties. Whenever it is called as a (Composer?, Int) -> Unit function, it
 * passes them to tagLargeItemsContent2. Nothing can be reassigned, so any number of calls forward
 * the same item data, and only the composer and flags differ from call to call. Among the variants
 * in this package, only this one carries an iconTint Color.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import kotlin.jvm.functions.Function2
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

/** Restart block that re-runs the large tag item with its captured arguments. */
class TagLargeItemsLambda2(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val showStartIcon: Boolean,
    val startIcon: Painter,
    val iconTint: Color,
    val endIcon: Painter,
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
        // Arguments are named, so title, subtitle and text cannot be swapped by a change in
        // property order. The composer goes on exactly as received, null included, so
        // tagLargeItemsContent2 must accept whatever the caller passes.
        tagLargeItemsContent2(
            title = title,
            subtitle = subtitle,
            modifier = modifier,
            textType = textType,
            text = text,
            showStartIcon = showStartIcon,
            startIcon = startIcon,
            iconTint = iconTint,
            endIcon = endIcon,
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
