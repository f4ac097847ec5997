/*
 * Composes one sticky header cell of a lazy grid: a horizontally centred row holding DateHeader
 * for a single date. Each instance holds the date, that date's images, the shared selected-images
 * list and the select-mode flag. Compose calls invoke with the item scope, composer and change
 * flags. invoke either skips, or opens nested groups, emits or reuses one layout node, configures
 * it, composes DateHeader inside it and closes the groups in reverse order.
 */
package screens.photo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda
import ua.hospes.lazygrid.LazyGridItemScope

/**
 * selectedImages and startSelect are shared with the screen. startSelect.value is read during
 * composition, so a change to it recomposes this header.
 */
internal class DateHeaderItem(
	private val date: String,
	private val images: List<Gallery>,
	private val selectedImages: SnapshotStateList<Gallery>,
	private val startSelect: MutableState<Boolean>,
) : Lambda<Unit>(3), Function3<LazyGridItemScope, Composer, Int, Unit> {
	override operator fun invoke(stickyHeaderScope: LazyGridItemScope, composer: Composer, changed: Int) {
		// When the change flags allow it and the composer reports skipping, the previous output is
		// kept and nothing below runs.
		if ((changed and 0x51) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			if (isTraceInProgress()) {
				traceEventStart(
					-1742152468, changed, -1,
					"screens.photo.SingleAlbumDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SingleAlbumDetailScreen.kt:537)"
				)
			}
			val horizontalArrangement = Arrangement.Center
			// Row centred horizontally, holding the date header
			composer.startReplaceableGroup(693286680)
			val modifier: Modifier = Modifier
			val measurePolicy = rowMeasurePolicy(horizontalArrangement, Alignment.Top, composer, 6)
			composer.startReplaceableGroup(-1323940314)
			val compositeKeyHash = composer.compoundKeyHash
			val localMap = composer.currentCompositionLocalMap
			val constructor = ComposeUiNode.Constructor
			val materializer = modifierMaterializerOf(modifier)
			if (composer.applier !is Applier<*>) {
				invalidApplier()
			}
			composer.startReusableNode()
			// A new node is created only while inserting; on recomposition the existing node is
			// reused.
			if (composer.inserting) {
				composer.createNode(constructor)
			} else {
				composer.useNode()
			}
			val updater = Updater<ComposeUiNode>(composer)
			updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
			updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
			// The key hash goes to the node only on first insertion or when it differs from the
			// remembered one, which avoids redundant node updates.
			if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
				composer.updateRememberedValue(compositeKeyHash)
				composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
			}
			materializer(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
			composer.startReplaceableGroup(2058660585)
			DateHeader(
				startSelect.value, date, images, selectedImages,
				SelectAllImagesToggle(selectedImages, images), composer, 3584
			)
			// The closing calls mirror the opening calls in reverse order: this group, the node,
			// then the two outer groups. An unbalanced pair would corrupt the composition.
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
