/* Stand-in of the Android-only stringResource, which the desktop Compose build lacks: the string of the composition's context. */
@file:JvmName("StringResourceStandIn")

package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String = LocalContext.current.resources.getString(id, *formatArgs)
