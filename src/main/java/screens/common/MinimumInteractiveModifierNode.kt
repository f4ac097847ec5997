/*
 * Enlarges a composable's measured size to at least MinimumInteractiveComponentSize when
 * LocalMinimumInteractiveComponentEnforcement is true, and centers the content inside it. It reads
 * that local through currentValueOf, which is why it implements
 * CompositionLocalConsumerModifierNode.
 */
package screens.common

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.unit.Constraints

import kotlin.math.max
import kotlin.math.roundToInt

class MinimumInteractiveModifierNode : Modifier.Node(),
    CompositionLocalConsumerModifierNode,
    LayoutModifierNode {

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val minSizeDp = MinimumInteractiveComponentSize
        val placeable = measurable.measure(constraints)
        // The local is read only while the node is attached. A detached node keeps the child's own
        // size.
        val enforceMinimumTouchTarget =
            isAttached && currentValueOf(LocalMinimumInteractiveComponentEnforcement)
        // For example, a child 30px wide with a 48px minimum gets width 48. A child 60px wide
        // stays at 60.
        val width = if (enforceMinimumTouchTarget) {
            max(placeable.width, minSizeDp.width.roundToPx())
        } else {
            placeable.width
        }
        val height = if (enforceMinimumTouchTarget) {
            max(placeable.height, minSizeDp.height.roundToPx())
        } else {
            placeable.height
        }
        // Center the content inside the (possibly enlarged) touch target.
        return layout(width, height) {
            // With width 48 and child 30, the child is placed at x = (48-30)/2 = 9. When the size
            // is not enlarged, both offsets are 0.
            placeable.place(
                ((width - placeable.width) / 2f).roundToInt(),
                ((height - placeable.height) / 2f).roundToInt()
            )
        }
    }
}
