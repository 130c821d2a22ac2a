/*
 * Stores the arguments for an item whose extra slot is a content function typed Function2<Any,
 * Any, Any>, with no shape or caption. It exposes them as a function of a nullable Composer and an
 * Int whose read-only properties stay the same across invoke calls.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Captures the item arguments and forwards them, with the composer, to the item body.
class DetailLargeItemsLambda6(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val color: Color?,
    val description: String,
    val content: Function2<Any, Any, Any>,
    val icon: Painter?,
    val enabled: Boolean,
    val selected: Boolean,
    val visible: Boolean,
    val onClick: (() -> Unit)?,
    val first: Int,
    val second: Int,
    val third: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * content is handed to detailLargeItemsLambda6Body as the same object and is not called here.
     * color becomes textColor, and every other stored value is forwarded as is, including nulls
     * and the integers first, second and third.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = detailLargeItemsLambda6Body(
        title = title,
        subtitle = subtitle,
        modifier = modifier,
        textType = textType,
        text = text,
        textColor = color,
        description = description,
        content = content,
        icon = icon,
        enabled = enabled,
        selected = selected,
        visible = visible,
        onClick = onClick,
        first = first,
        second = second,
        third = third,
        composer = composer,
        changed = changed
    )
}
