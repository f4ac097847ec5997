/*
 * Fills one lazy grid cell with an empty full-width column whose height in dp comes from
 * singularHeight. Compose calls invoke with the item scope, composer and change flags. invoke
 * either skips, or opens groups, emits or reuses one layout node, and sets its measure policy,
 * locals and key hash. It then applies the modifier and closes everything in reverse order without
 * emitting children.
 */
package screens.photo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridItemScope

/**
 * singularHeight is a plain mutable int reference, and its element is read on each composition;
 * for example, 24 gives a spacer 24 dp tall. Because it is not observable state, a later change
 * shows only when this item recomposes for another reason.
 */
internal class SpacerItem(
	private val singularHeight: Ref.IntRef,
) : Lambda<Unit>(3), Function3<LazyGridItemScope, Composer, Int, Unit> {
	override operator fun invoke(itemScope: LazyGridItemScope, composer: Composer, changed: Int) {
		// Keeps the last output and skips the body when the flags and composer allow it.
		if ((changed and 0x51) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			if (isTraceInProgress()) {
				traceEventStart(
					1633955694, changed, -1,
					"screens.photo.SingleAlbumDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SingleAlbumDetailScreen.kt:585)"
				)
			}
			// Empty full-width column of the given height
			val modifier = Modifier.height(Dp(singularHeight.element.toFloat())).fillMaxWidth()
			composer.startReplaceableGroup(-483455358)
			// Children would stack from the top and start edge, but none are emitted, so only the
			// modifier's size matters.
			val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
			composer.startReplaceableGroup(-1323940314)
			val compositeKeyHash = composer.compoundKeyHash
			val localMap = composer.currentCompositionLocalMap
			val constructor = ComposeUiNode.Constructor
			val materializer = modifierMaterializerOf(modifier)
			if (composer.applier !is Applier<*>) {
				invalidApplier()
			}
			composer.startReusableNode()
			if (composer.inserting) {
				composer.createNode(constructor)
			} else {
				composer.useNode()
			}
			val updater = Updater<ComposeUiNode>(composer)
			updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
			updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
			if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
				composer.updateRememberedValue(compositeKeyHash)
				composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
			}
			materializer(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
			// The content group is opened and closed empty, which keeps the group structure of a
			// column with no children.
			composer.startReplaceableGroup(2058660585)
			composer.endReplaceableGroup()
			composer.endNode()
			composer.endReplaceableGroup()
			composer.endReplaceableGroup()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		}
	}
}
