/*
 * Holds composable content lambdas as fields of a singleton object, so each lambda is created once
 * when the object initialises and is then reused. Lambdas 1–4 and 6–9 are two matching sets that
 * render the same four strings with the same styling: a headline, a dimmed description, and two
 * labels. Lambda 5 renders a single button-style label.
 */
package navigation.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.elsadex.x_half.R
import screens.common.Body2
import screens.common.ButtonLabel
import screens.common.Headline
import util.stringResource

@Suppress("unused")
object `ComposableSingletons$OnePaneKt` {
    /**
     * The RowScope receiver means this lambda can only be called inside a Row scope, such as a
     * row-based content slot.
     */
    internal val `lambda-1`: @Composable (RowScope.() -> Unit) = {
                Body2(
                    modifier = Modifier,
                    text = stringResource(R.string.ec_web_view_back_ok),
                )
        }

    internal val `lambda-2`: @Composable (RowScope.() -> Unit) = {
                Body2(
                    modifier = Modifier,
                    text = stringResource(R.string.ec_web_view_back_cancel),
                )
        }

    /**
     * This lambda takes no receiver, so it fits any plain composable slot.
     */
    internal val `lambda-3`: @Composable (() -> Unit) = {
                Headline(
                    modifier = androidx.compose.ui.Modifier,
                    text = stringResource(R.string.ec_web_view_back_title),
                )
        }

    /**
     * alpha(0.6f) draws the description at 60% opacity, so it appears dimmer than the headline
     * from lambda-3.
     */
    internal val `lambda-4`: @Composable (() -> Unit) = {
                Body2(
                    modifier = Modifier.alpha(0.6f),
                    text = stringResource(R.string.ec_web_view_back_desc),
                )
        }

    /**
     * This is the only lambda that uses ButtonLabel, and the only one whose string is outside the
     * shared four.
     */
    internal val `lambda-5`: @Composable (RowScope.() -> Unit) = {
                ButtonLabel(
                    text = stringResource(R.string.galbum_select_conversion_02),
                    modifier = Modifier,
                )
        }

    /**
     * This renders the same content as lambda-1, and lambdas 7–9 likewise mirror 2–4.
     */
    internal val `lambda-6`: @Composable (RowScope.() -> Unit) = {
                Body2(
                    modifier =
                        androidx.compose.ui.Modifier,
                    text = stringResource(R.string.ec_web_view_back_ok)
                )
        }

    internal val `lambda-7`: @Composable (RowScope.() -> Unit) = {
                Body2(
                    modifier =
                        androidx.compose.ui.Modifier,
                    text = stringResource(R.string.ec_web_view_back_cancel)
                )
        }

    internal val `lambda-8`: @Composable (() -> Unit) = {
                Headline(
                    modifier =
                        androidx.compose.ui.Modifier,
                    text = stringResource(R.string.ec_web_view_back_title)
                )
        }

    internal val `lambda-9`: @Composable (() -> Unit) = {
                Body2(
                    modifier = Modifier.alpha(0.6f),
                    text = stringResource(R.string.ec_web_view_back_desc)
                )
        }
}
