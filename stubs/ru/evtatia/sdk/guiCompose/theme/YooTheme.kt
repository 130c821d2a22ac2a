/* Plain stand-in of the payment SDK's theme (a UI kit part, not rebuilt): the dimensions and colours the screens read. */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object YooTheme {
    val dimens = Dimens()
    val colors = Colors()

    class Dimens {
        val spaceXS = 4.dp
        val spaceM = 16.dp
        val space2XL = 32.dp
    }

    class Colors {
        val theme = Theme()
    }

    class Theme {
        val tint = Color(0xFF0070F0)
    }
}
