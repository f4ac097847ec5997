/*
 * One MinimumInteractiveModifierNode is created for each place this element is attached. Because
 * equals compares identity with the single object, recomposition always finds the element
 * unchanged and keeps the existing node.
 */
package screens.common

import androidx.compose.ui.node.ModifierNodeElement

/**
 * The element that puts a [MinimumInteractiveModifierNode] into a modifier chain; it has no
 * parameters, so every use is equal and the node is never updated.
 */
internal object MinimumInteractiveModifier : ModifierNodeElement<MinimumInteractiveModifierNode>() {
    override fun create(): MinimumInteractiveModifierNode = MinimumInteractiveModifierNode()

    override fun update(node: MinimumInteractiveModifierNode) {}

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun equals(other: Any?): Boolean = other === this
}
