package styling

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Function form of MaterialTheme.customScheme, used as MaterialTheme.getCustomScheme(). */
@JvmName("getCustomSchemeOfTheme")
@Composable
@ReadOnlyComposable
fun MaterialTheme.getCustomScheme(): CustomColorScheme = customScheme

/** Same scheme, used as getCustomScheme(MaterialTheme). */
@JvmName("getCustomSchemeFor")
@Composable
@ReadOnlyComposable
fun getCustomScheme(theme: MaterialTheme): CustomColorScheme = theme.customScheme
