/*
 * Keeps the same property set as DetailLargeItemsLambda3, caption and shape included, but is bound
 * to detailLargeItemsLambda4Body. It acts as a function of a nullable Composer and an Int, and its
 * read-only properties give every invoke the same stored values.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Captures the item arguments and forwards them, with the composer, to the item body.
class DetailLargeItemsLambda4(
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
    val shape: IconShapeType,
    val onClick: (() -> Unit)?,
    val first: Int,
    val second: Int,
    val third: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Only color changes name, becoming textColor. A null icon or onClick and the integers first,
     * second and third are forwarded as stored, and the body's Unit result is what invoke returns.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = detailLargeItemsLambda4Body(
        title = title,
        subtitle = subtitle,
        modifier = modifier,
        textType = textType,
        text = text,
        textColor = color,
        description = description,
        caption = caption,
        icon = icon,
        enabled = enabled,
        selected = selected,
        visible = visible,
        shape = shape,
        onClick = onClick,
        first = first,
        second = second,
        third = third,
        composer = composer,
        changed = changed
    )
}
