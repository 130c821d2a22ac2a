/*
 * Holds the property set also found in DetailLargeItemsLambda1 and DetailLargeItemsLambda5,
 * trailing icon and shape included, and is bound to detailLargeItemsLambda7Body. Being read-only,
 * it sends the same values on every invoke of this Composer-and-Int function.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.icons.IconShapeType
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.TextType

// Captures the item arguments and forwards them, with the composer, to the item body.
class DetailLargeItemsLambda7(
    val title: String,
    val subtitle: String,
    val modifier: Modifier,
    val textType: TextType,
    val text: String,
    val color: Color?,
    val description: String,
    val icon: Painter?,
    val trailingIcon: Painter?,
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
     * Apart from color, which becomes textColor, each stored value reaches the body under its own
     * name. A null icon, trailingIcon or onClick and the integers first, second and third are not
     * checked or altered.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = detailLargeItemsLambda7Body(
        title = title,
        subtitle = subtitle,
        modifier = modifier,
        textType = textType,
        text = text,
        textColor = color,
        description = description,
        icon = icon,
        trailingIcon = trailingIcon,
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
