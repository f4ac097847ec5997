/*
 * Maps each screen to a uri prefix, a navigation level and an optional builder of its
 * ScreenInitSettings. StateManager.addScreen puts a screen at its level and drops every screen at
 * that level and above, so the level decides which screens stay underneath. The builder runs as a
 * StateManager extension with the identifier the screen was opened with, and it.params() casts
 * that identifier's params to the type the called init takes. asString starts the uri, so two
 * entries with the same string would share a state.
 */
package com.elsadex.x_half.shared.viewmodel.screens

import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.initAlbumTopList
import com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo.initAnalyzingInfo
import com.elsadex.x_half.shared.viewmodel.screens.appsetting.initAppSetting
import com.elsadex.x_half.shared.viewmodel.screens.camera.initCamera
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.initCameraBrowsing
import com.elsadex.x_half.shared.viewmodel.screens.connection.initBlePairFail
import com.elsadex.x_half.shared.viewmodel.screens.connection.initBlePairSuccess
import com.elsadex.x_half.shared.viewmodel.screens.connection.initBlePairing
import com.elsadex.x_half.shared.viewmodel.screens.connection.initBleSecurityPairing
import com.elsadex.x_half.shared.viewmodel.screens.connection.initBluetoothDelete
import com.elsadex.x_half.shared.viewmodel.screens.connection.initConnection
import com.elsadex.x_half.shared.viewmodel.screens.connection.initReBlePairFail
import com.elsadex.x_half.shared.viewmodel.screens.connection.initWlanConnection
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.initContactSheetAlbum
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.initCountrySetting
import com.elsadex.x_half.shared.viewmodel.screens.currentCountry.initCurrentCountry
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.initFilmDetail
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.initFilmAlbum
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.initFirmwareTransfer
import com.elsadex.x_half.shared.viewmodel.screens.firmware.update.initFirmwareUpdate
import com.elsadex.x_half.shared.viewmodel.screens.frameDisplay.initFrameDisplay
import com.elsadex.x_half.shared.viewmodel.screens.galleryCollage.initGalleryCollage
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.initGallerySelect
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.initGalleryTopList
import com.elsadex.x_half.shared.viewmodel.screens.information.initInformationList
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.initInquiry
import com.elsadex.x_half.shared.viewmodel.screens.location.initLocationInterval
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.initBlePermissionsCheck
import com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish.initBleFinishPermissionsCheck
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.initWlanPermissionsCheck
import com.elsadex.x_half.shared.viewmodel.screens.phonenamechange.initSidePhoneNameChange
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.initPrintAndGift
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.initPrivacyAndSecurity
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.initRollAlbum
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.initSaveSetting
import com.elsadex.x_half.shared.viewmodel.screens.share.initShare
import com.elsadex.x_half.shared.viewmodel.screens.sharesetting.initShareSetting
import com.elsadex.x_half.shared.viewmodel.screens.side.initSideList
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.initSingleAlbum
import com.elsadex.x_half.shared.viewmodel.screens.systemError.initSystemError
import com.elsadex.x_half.shared.viewmodel.screens.terms.initTerms
import com.elsadex.x_half.shared.viewmodel.screens.theme.initTheme
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.initTwoInOneAlbum
import com.elsadex.x_half.shared.viewmodel.screens.usageinfo.initUsageInfo
import com.elsadex.x_half.shared.viewmodel.screens.welcome.initWelcomeStartupPage
import com.elsadex.x_half.shared.viewmodel.screens.welcomepage.initWelcome
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.initConnectFailInfo
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.initConnectSuccessInfo

/**
 * Every screen with its name, its navigation level and the init that builds its settings from
 * the identifier it is opened with. Level 0 is the gallery top, level 1 the other screens Back
 * cannot go behind (album top, start-up pages), level 2 the screens opened from those, level 3
 * the screens opened from a level 2 screen, level 4 the picture details, which stay above a film
 * detail opened from the film albums, level 5 the share screen opened from the selection or the
 * picture details. Ending has no state. The film transfer (level 4) is opened from the film list
 * (level 3).
 */
enum class Screen(
    val asString: String,
    val navigationLevel: Int,
    val initSettings: (StateManager.(ScreenIdentifier) -> ScreenInitSettings)?,
) {
    // Tabs and gallery
    TopPhotoList("TopPhotoList", 0, { initGalleryTopList() }),
    /**
     * At level 1, opening it replaces any start-up page held at level 1 and drops everything
     * above, while the level 0 gallery stays.
     */
    TopAlbumList("TopAlbumList", 1, { initAlbumTopList() }),
    /**
     * Collage and selection both sit at level 2, so opening one drops the other.
     */
    TopPhotoCollageList("TopPhotoCollageList", 2, { initGalleryCollage() }),
    TopPhotoSelectList("TopPhotoSelectList", 2, { initGallerySelect() }),
    /**
     * At level 4 it stays above a level 3 FilmDetail; opening it drops an open Share.
     */
    InformationList("InformationList", 4, { initInformationList(it.params()) }),
    /**
     * Level 5 is the highest level used, so opening Share keeps every other screen under it.
     */
    Share("Share", 5, { initShare(it.params()) }),

    // Albums
    FilmAlbum("FilmAlbum", 2, { initFilmAlbum() }),
    /**
     * All the album screens share level 2, so switching albums drops the previous album together
     * with any FilmDetail or picture detail above it.
     */
    RollAlbum("RollAlbum", 2, { initRollAlbum() }),
    TwoInOneAlbum("TwoInOneAlbum", 2, { initTwoInOneAlbum() }),
    SingleAlbum("SingleAlbum", 2, { initSingleAlbum() }),
    ContactSheetAlbum("ContactSheetAlbum", 2, { initContactSheetAlbum() }),
    /**
     * At level 3, a level 2 album stays under it.
     */
    FilmDetail("FilmDetail", 3, { initFilmDetail(it.params()) }),

    // Start-up pages
    Welcome("Welcome", 1, { initWelcomeStartupPage() }),
    /**
     * Terms, CountrySetting and AnalyzingInfo share level 1 with Welcome, so each start-up page
     * replaces the one before it.
     */
    Terms("Terms", 1, { initTerms(it.params()) }),
    CountrySetting("CountrySetting", 1, { initCountrySetting(it.params()) }),
    AnalyzingInfo("AnalyzingInfo", 1, { initAnalyzingInfo(it.params()) }),
    /**
     * At level 2 it shows above whichever level 1 screen is open, which stays underneath.
     */
    UsageInfo("UsageInfo", 2, { initUsageInfo() }),
    WhereToStart("WhereToStart", 2, { initWelcome(it.params()) }),
    /**
     * WhereToStart and InstallXApp run the same init with their own params; their uris differ by
     * screen name.
     */
    InstallXApp("InstallXApp", 2, { initWelcome(it.params()) }),

    // Bluetooth
    BluetoothPairingPermissionsChecker("BluetoothPairingPermissionsChecker", 2, { initBlePermissionsCheck(it.params()) }),
    /**
     * Every Bluetooth step sits at level 2, so each step replaces the one before it and cancels
     * that step's scope.
     */
    BluetoothPairing("BluetoothPairing", 2, { initBlePairing() }),
    BluetoothPairSuccess("BluetoothPairSuccess", 2, { initBlePairSuccess() }),
    BluetoothPairFail("BluetoothPairFail", 2, { initBlePairFail(it.params()) }),
    BluetoothSecurityPairing("BluetoothSecurityPairing", 2, { initBleSecurityPairing(it.params()) }),
    BluetoothRePairFail("BluetoothRePairFail", 2, { initReBlePairFail(it.params()) }),
    BluetoothPairFinishPermissionsChecker("BluetoothPairFinishPermissionsChecker", 2, { initBleFinishPermissionsCheck(it.params()) }),
    /**
     * Built by initCamera; BluetoothDelete at level 3 can open above it without dropping it.
     */
    Delete("Delete", 2, { initCamera(it.params()) }),
    BluetoothDelete("BluetoothDelete", 3, { initBluetoothDelete(it.params()) }),

    // WLAN
    WlanConnectPermissionsChecker("WlanConnectPermissionsChecker", 2, { initWlanPermissionsCheck(it.params()) }),
    /**
     * The WLAN steps share level 2 like the Bluetooth ones, so a success or fail page replaces
     * WlanConnecting.
     */
    WlanConnecting("WlanConnecting", 2, { initWlanConnection(it.params()) }),
    WlanConnectSuccess("WlanConnectSuccess", 2, { initConnectSuccessInfo() }),
    WlanConnectFail("WlanConnectFail", 2, { initConnectFailInfo(it.params()) }),
    /**
     * At level 3, whichever level 2 WLAN page is open stays beneath it.
     */
    CameraBrowsing("CameraBrowsing", 3, { initCameraBrowsing() }),
    /**
     * PairingFilm and PairingFilmTransmit run the same init; Transmit at level 4 stays above
     * PairingFilm at level 3.
     */
    PairingFilm("PairingFilm", 3, { initConnection(it.params()) }),
    PairingFilmTransmit("PairingFilmTransmit", 4, { initConnection(it.params()) }),

    // Firmware
    FirmwareUpdate("FirmwareUpdate", 2, { initFirmwareUpdate() }),
    /**
     * Both firmware screens are at level 2, so opening FirmwareTransfer drops FirmwareUpdate and
     * its scope.
     */
    FirmwareTransfer("FirmwareTransfer", 2, { initFirmwareTransfer() }),

    // Print and gift
    PrintAndGift("PrintAndGift", 2, { initPrintAndGift(it.params()) }),

    // Menu
    AppSetting("AppSetting", 2, { initAppSetting() }),
    /**
     * The level 3 menu pages keep AppSetting at level 2 under them.
     */
    CurrentCountry("CurrentCountry", 3, { initCurrentCountry() }),
    SaveLocationSetting("SaveLocationSetting", 3, { initSaveSetting(it.params()) }),
    LocationInterval("LocationInterval", 3, { initLocationInterval() }),
    PhoneNameChange("PhoneNameChange", 3, { initSidePhoneNameChange() }),
    /**
     * OSS, ActivityRecord, HowToUseCameraScreen, Agreement and Agreement1 share initSideList, each
     * with the params it is opened with.
     */
    OSS("OSS", 3, { initSideList(it.params()) }),
    /**
     * The level 2 menu pages replace AppSetting rather than stacking on it.
     */
    Theme("Theme", 2, { initTheme() }),
    FrameDisplay("FrameDisplay", 2, { initFrameDisplay() }),
    ActivityRecord("ActivityRecord", 2, { initSideList(it.params()) }),
    HowToUseCameraScreen("HowToUseCameraScreen", 2, { initSideList(it.params()) }),
    Agreement("Agreement", 2, { initSideList(it.params()) }),
    Agreement1("Agreement1", 2, { initSideList(it.params()) }),
    Inquiry("Inquiry", 2, { initInquiry() }),
    PrivacyAndSecurity("PrivacyAndSecurity", 2, { initPrivacyAndSecurity() }),
    ShareSetting("ShareSetting", 2, { initShareSetting() }),
    /**
     * SystemError is at level 2 too, so it drops whatever screen is open at level 2 and above.
     */
    SystemError("SystemError", 2, { initSystemError(it.params()) }),

    /**
     * No init: addScreen puts Ending on its level but stores no state and runs no call, and
     * reinitScreen skips it.
     */
    Ending("Ending", 2, null),
}
