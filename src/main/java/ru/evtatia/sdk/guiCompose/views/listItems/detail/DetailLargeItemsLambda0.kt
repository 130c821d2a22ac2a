/*
 * Wraps a fixed set of item arguments as a function of a nullable Composer and an Int. Every
 * property is a read-only val, so repeated invoke calls send the same stored values, and only
 * composer and changed vary from call to call.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Captures the item arguments and forwards them, with the composer, to the item body.
class DetailLargeItemsLambda0(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val color: Color?,
    val description: String,
    val caption: String,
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
     * Passes each property to detailLargeItemsLambda0Body by name, without checks. A null color,
     * icon or onClick and the integers first, second and third arrive unchanged, and color keeps
     * its own parameter name here.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = detailLargeItemsLambda0Body(
        title = title,
        subtitle = subtitle,
        modifier = modifier,
        textType = textType,
        text = text,
        color = color,
        description = description,
        caption = caption,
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
