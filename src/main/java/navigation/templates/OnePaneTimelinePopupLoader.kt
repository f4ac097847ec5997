/*
 * Fetches timeline popup content from the data repository and writes its html, URL, recommend ID
 * and gmt into the caller's mutable states, also deciding whether the popup counts as important.
 * It tries the type-5 request first. It falls back to the type-3 request only when type 5 returns
 * empty html and the open-introduction setting is on. Each request with non-empty html writes the
 * returned gmt back into its own setting, importantGMT or informationGMT, and that setting is
 * passed into the next request of the same type.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.datalayer.functions.getTimeLineContent
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Navigation
import kotlinx.coroutines.CoroutineScope

internal class OnePaneTimelinePopupLoader(
    private val navigation: Navigation,
    private val htmlContent: MutableState<String>,
    private val htmlURL: MutableState<String>,
    private val recommendID: MutableState<String>,
    private val gmt: MutableState<String>,
    private val isImportantPopUp: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        //Get html of Important information
        var timeLineContentType5 =
            navigation.events.dataRepository.getTimeLineContent(
                navigation.events.dataRepository.localSettings.getCountryByLocalLanguage(),
                navigation.events.dataRepository.localSettings.residenceCountry,
                5,
                navigation.events.dataRepository.localSettings.importantGMT
            )
        // All four states are overwritten before the html is checked, so an empty type-5 result
        // still replaces the previous html even when no popup follows.
        setHtmlContent(htmlContent, timeLineContentType5.html)
        setHtmlURL(htmlURL, timeLineContentType5.htmlURL)
        setRecommendID(recommendID, timeLineContentType5.recommendID)
        setGmt(gmt, timeLineContentType5.gmt)
        // Only the html decides: a result with empty html but a non-empty URL still takes the else
        // branch.
        if (getHtmlContent(htmlContent).isNotEmpty()) {
            setIsImportantPopUp(isImportantPopUp, true)
            FFLog.d(
                "showPopup",
                "type: 5" +
                        " htmlURL: ${getHtmlURL(htmlURL)}  gmt: ${getGmt(gmt)}"
            )
            // The next type-5 request is made with this gmt.
            navigation.events.dataRepository.localSettings.importantGMT = getGmt(gmt)
        } else {
            //Get Important information failed, to get Information and show it.
            if (navigation.events.dataRepository.localSettings.isOpenIntroduction) {
                // When the introduction setting is off, this branch is skipped: the states keep
                // the empty type-5 result and isImportantPopUp keeps its old value.
                FFLog.d("showPopup", "type: 5 html is null")
                var timeLineContentType3 =
                    navigation.events.dataRepository.getTimeLineContent(
                        navigation.events.dataRepository.localSettings.getCountryByLocalLanguage(),
                        navigation.events.dataRepository.localSettings.residenceCountry,
                        3,
                        navigation.events.dataRepository.localSettings.informationGMT
                    )
                // Type-3 values overwrite the type-5 ones even if the type-3 html is empty too.
                setHtmlContent(htmlContent, timeLineContentType3.html)
                setHtmlURL(htmlURL, timeLineContentType3.htmlURL)
                setRecommendID(recommendID, timeLineContentType3.recommendID)
                setGmt(gmt, timeLineContentType3.gmt)
                if (getHtmlContent(htmlContent).isNotEmpty()) {
                    // The flag is cleared because this content came from the type-3 request.
                    setIsImportantPopUp(isImportantPopUp, false)
                    // informationGMT moves forward only on a non-empty type-3 result, and an empty
                    // one leaves it unchanged.
                    navigation.events.dataRepository.localSettings.informationGMT = getGmt(gmt)
                    FFLog.d(
                        "showPopup",
                        "type: 3" +
                                " htmlURL: ${getHtmlURL(htmlURL)}  gmt: ${getGmt(gmt)}"
                    )
                } else {
                    // No popup content remains, and the states now hold the empty type-3 result.
                    FFLog.d("showPopup", "type: 3 html is null")
                }
            }
        }
    }
}
