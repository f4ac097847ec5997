/*
 * Draws the popup overlay: a full-size box, aligned to the top start, hosts PAndGPopup. The popup
 * is fed from the html content, URL, recommend ID and importance flag held in the mutable states
 * given at construction. This class only reads those states, while OnePaneTimelinePopupLoader
 * takes the same four kinds of state and fills them. It wires two callbacks: one turns the
 * open-introduction setting off through navigation events, and the other sets showPopup to false.
 */
package navigation.templates

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.setOpenIntroduction
import screens.menu.PAndGPopup

internal class OnePanePopupContent(
                                  private val showPopup: MutableState<Boolean>,
                                  private val htmlContent: MutableState<String>,
                                  private val htmlURL: MutableState<String>,
                                  private val recommendID: MutableState<String>,
                                  private val isImportantPopUp: MutableState<Boolean>,
                                  private val navigation: Navigation) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        scope.let {
            Box(
                Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {},
                contentAlignment = Alignment.TopStart
            ) {
                // The four values are read through the get helpers each time this box content
                // composes.
                val content = getHtmlContent(htmlContent)
                val url = getHtmlURL(htmlURL)
                val id = getRecommendID(recommendID)
                val isImpPopUp = getIsImportantPopUp(isImportantPopUp)
                // Keyed on showPopup, so recompositions reuse the same close lambda; it is rebuilt
                // only when a different state object is passed.
                val closePopup = remember(showPopup) { { setShowPopup(showPopup, false) } }
                PAndGPopup(
                    content,
                    url,
                    id,
                    isImpPopUp,
                    { navigation.events.setOpenIntroduction(false) },
                    closePopup
                )
            }
        }
    }
}
