/*
 * Holds the sixteen arguments of a large tag item that pairs a label with an end icon and takes no
 * shape type. Each call as a (Composer?, Int) -> Unit function replays them into
 * tagLargeItemsContent5. Every property is read-only, so every call sends the same values.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import kotlin.jvm.functions.Function2
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType
import ru.evtatia.sdk.guiCompose.views.tags.TagButtonType

/** Restart block that re-runs the large tag item with its captured arguments. */
class TagLargeItemsLambda5(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val showStartIcon: Boolean,
    val label: String,
    val endIcon: Painter,
    val isEnabled: Boolean,
    val isSelected: Boolean,
    val buttonType: TagButtonType,
    val isClickable: Boolean,
    val onClick: () -> Unit,
    val `$changed`: Int,
    val `$changed1`: Int,
    val `$default`: Int,
) : Function2<Composer?, Int, Unit> {
    override operator fun invoke(
        composer: Composer?,
        flags: Int,
    ): Unit {
        // Only composer and flags come from the call itself; a null composer is passed along
        // unchanged. Named arguments keep the four String fields matched to their parameters.
        tagLargeItemsContent5(
            title = title,
            subtitle = subtitle,
            modifier = modifier,
            textType = textType,
            text = text,
            showStartIcon = showStartIcon,
            label = label,
            endIcon = endIcon,
            isEnabled = isEnabled,
            isSelected = isSelected,
            buttonType = buttonType,
            isClickable = isClickable,
            onClick = onClick,
            `$changed` = `$changed`,
            `$changed1` = `$changed1`,
            `$default` = `$default`,
            composer = composer,
            flags = flags
        )
    }
}
