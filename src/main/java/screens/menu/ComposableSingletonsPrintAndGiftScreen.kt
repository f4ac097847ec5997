/*
 * Holds the reusable composable lambda instances for the print and gift screen. Each is built once
 * through composableLambdaInstance with a fixed integer key, so callers get the same object on
 * every recomposition. Six private lambdas draw the upload-error and back-confirmation text from
 * string resources, using Headline for titles and Body2 for descriptions and labels. lambda_12 to
 * lambda_17 wrap those six, while the other entries wrap the INSTANCE singletons of block classes
 * defined elsewhere. Function3 entries take a leading receiver argument, as the RowScope labels
 * do, and Function2 entries take only the Composer and an Int.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.elsadex.x_half.R
import screens.common.Body2
import screens.common.Headline
import util.stringResource

// Shared composable lambda instances used by the print and gift screen.
internal object `ComposableSingletons$PrintAndGiftScreenKt` {

    /**
     * Upload-error title, drawn with Headline and no modifier; lambda_12 wraps it.
     */
    private val uploadErrorTitle: @Composable () -> Unit = {
        Headline(stringResource(R.string.ec_web_view_upload_error_title), Modifier)
    }

    /**
     * The 0.6 alpha makes the description read as secondary to its Headline title; backDesc uses
     * the same value.
     */
    private val uploadErrorDesc: @Composable () -> Unit = {
        Body2(stringResource(R.string.ec_web_view_upload_error_desc), Modifier.alpha(0.6f))
    }

    /**
     * The RowScope receiver lets this label go into a row-scoped content slot, and lambda_14 wraps
     * it as a Function3 for that reason.
     */
    private val backOkLabel: @Composable RowScope.() -> Unit = {
        Body2(stringResource(R.string.ec_web_view_back_ok), Modifier)
    }

    /**
     * Cancel label that pairs with backOkLabel; it is built the same way, with Body2 and no
     * modifier.
     */
    private val backCancelLabel: @Composable RowScope.() -> Unit = {
        Body2(stringResource(R.string.ec_web_view_back_cancel), Modifier)
    }

    /**
     * Back-confirmation title, drawn with Headline like uploadErrorTitle.
     */
    private val backTitle: @Composable () -> Unit = {
        Headline(stringResource(R.string.ec_web_view_back_title), Modifier)
    }

    private val backDesc: @Composable () -> Unit = {
        Body2(stringResource(R.string.ec_web_view_back_desc), Modifier.alpha(0.6f))
    }

    /**
     * Every entry is an internal var and passes tracked = false. The eighteen keys in this object
     * are all distinct, so a new entry needs a key that none of them already uses.
     */
    internal var lambda_1: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 679805086,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$1`.INSTANCE,
        )

    internal var lambda_2: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 606220508,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$11`.INSTANCE,
        )

    internal var lambda_3: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = 1311591671,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$12`.INSTANCE,
        )

    internal var lambda_4: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = -872684266,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$13`.INSTANCE,
        )

    internal var lambda_5: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 1960067738,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$14`.INSTANCE,
        )

    internal var lambda_6: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1839833411,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$15`.INSTANCE,
        )

    internal var lambda_7: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1991510533,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$16`.INSTANCE,
        )

    internal var lambda_8: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1542990954,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$17`.INSTANCE,
        )

    internal var lambda_9: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1618829515,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$18`.INSTANCE,
        )

    internal var lambda_10: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 260753990,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$2`.INSTANCE,
        )

    internal var lambda_11: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 551098628,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$3`.INSTANCE,
        )

    /**
     * Wraps uploadErrorTitle, which takes no receiver, so this entry is a Function2.
     */
    internal var lambda_12: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = 949330271,
            tracked = false,
            block = uploadErrorTitle,
        )

    internal var lambda_13: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1052981058,
            tracked = false,
            block = uploadErrorDesc,
        )

    /**
     * Wraps backOkLabel, whose RowScope receiver becomes the first argument of this Function3.
     */
    internal var lambda_14: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 489228445,
            tracked = false,
            block = backOkLabel,
        )

    /**
     * Wraps backCancelLabel with the same receiver-first shape as lambda_14.
     */
    internal var lambda_15: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = 220063067,
            tracked = false,
            block = backCancelLabel,
        )

    internal var lambda_16: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = 1041387702,
            tracked = false,
            block = backTitle,
        )

    internal var lambda_17: Function2<Composer, Int, Any?> =
        composableLambdaInstance(
            key = 906805013,
            tracked = false,
            block = backDesc,
        )

    /**
     * Last entry, wrapping the block class numbered 10; the block numbering does not follow the
     * lambda numbering.
     */
    internal var lambda_18: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(
            key = -1434231519,
            tracked = false,
            block = `ComposableSingletons$PrintAndGiftScreenKt$10`.INSTANCE,
        )
}
