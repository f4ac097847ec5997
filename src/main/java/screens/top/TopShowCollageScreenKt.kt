/*
 * Composes the two-in-one collage editor: two side-by-side 3:4 slots with a divider image drawn
 * over their shared edge, a four-column grid of gallery thumbnails for filling the slots, and a
 * bottom bar that swaps sides, mirrors the selected slot or opens divider color, size and type
 * pickers. The edit state lives in remembered state created here and is handed by reference to
 * helper composables and to the save routine, so grid taps and bar buttons change the same slot
 * list, mirror flags and selection that the preview reads. Finishing from the header checks that
 * both slots are filled and their files exist, then sets loading, which a LaunchedEffect turns
 * into a coroutine running twoInOneSaveAndReport. System back and header back ask for confirmation
 * only when some slot holds a picture.
 */
package screens.top

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.galleryCollage.GalleryCollageState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import screens.bars.HeaderEnum03
import screens.bars.Header_03
import screens.common.ConfirmationDialog
import screens.common.ErrorDialog
import screens.common.LoadDialogScreen
import screens.common.Subtitle1Bold
import screens.common.postValue
import styling.getCustomScheme
import util.stringResource
import java.io.File

@Composable
fun TopShowCollageScreen(
    mGalleryState: GalleryCollageState,
    getThumbnail: (Gallery) -> ImageBitmap?,
    dividerColor: Int,
    dividerSize: Int,
    dividerType: Int,
    setDivider: (Int, Int, Int) -> Unit,
    getImageByGalleryPath: suspend (String) -> Bitmap? = { null },
    saveTwoInOneImage: suspend (Int, SnapshotStateList<Gallery?>, List<Boolean>) -> Int,
    errorHandling: (String) -> Unit,
    onCloseUpdate: () -> Unit,
    onClose: () -> Unit
) {
    //data
    val galleryList = mGalleryState.galleryTwoInOneList
    // LaunchedEffect
    val selectedStates = remember { mutableStateListOf<Boolean>() }
    // Keyed on the list instance, so each new galleryList rebuilds the highlight flags as one
    // false per entry. Until this first runs, selectedStates is empty and the highlight loops
    // below iterate no indices.
    LaunchedEffect(galleryList) {
        selectedStates.clear()
        selectedStates.addAll(galleryList.map { false })
    }
    //state
    val selectedImageIndex = remember { mutableIntStateOf(0) }
    // Exactly two slots, where null means empty; the header's finish button is enabled only when
    // neither is null.
    val selectedTopImageList = remember {
        mutableStateListOf<Gallery?>(null, null)
    }
    // Per-slot horizontal flip, indexed like selectedTopImageList, read by each slot's
    // graphicsLayer and passed to the save routine.
    val mirrorFlags = remember { mutableStateOf(listOf(false, false)) }
    //버튼 상태
    val changeSide = remember { mutableStateOf(false) }
    // Shared with both loadSelectedImage and the grid item factory, so those helpers coordinate
    // through it.
    val changeImage = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current

    //옵션
    val isEditing = remember { mutableStateOf(false) }
    // isColorSelected, isSizeSelected and isTypeSelected act as one tab choice: each tab handler
    // sets exactly one of them true, and color is the starting tab.
    val isColorSelected = remember { mutableStateOf(true) }
    val isSizeSelected = remember { mutableStateOf(false) }
    val isTypeSelected = remember { mutableStateOf(false) }
    // remember has no key, so these copies take the parameter values only on first composition;
    // later edits stay local until the save routine receives them together with setDivider.
    val dividerColorRemember = remember { mutableIntStateOf(dividerColor) }
    val dividerSizeRemember = remember {mutableIntStateOf(dividerSize)}
    val dividerTypeRemember = remember {mutableIntStateOf(dividerType)}

    //values
    val screenWidth = configuration.screenWidthDp.dp
    val horizontalPadding = 16.dp
    // Two equal columns inside 16dp side padding; for a 360dp-wide screen, (360 - 32) / 2 = 164dp.
    val itemWidth = (screenWidth - horizontalPadding * 2) / 2
    // Height for a 0.75 width-to-height ratio: 164dp / 0.75 ≈ 218.7dp, matching the
    // aspectRatio(0.75f) on the slot boxes.
    val itemHeight =
        itemWidth / 0.75f
    val customScheme = MaterialTheme
    val brushColorList =
        listOf(
            customScheme.getCustomScheme().colorBottomGradient_1, customScheme.getCustomScheme().colorBottomGradient_2
        )
    val brushColorStart = 0f
    // startY and endY are pixel values, so the share of the 60dp bar the gradient covers depends
    // on screen density; past 150px the last color fills the rest.
    val brushColorEnd = 150f
    val inAppBrush =
        Brush.verticalGradient(
            colors = brushColorList, startY = brushColorStart, endY = brushColorEnd
        )

    // Alert dialog
    //편집취소 팝업
    val isShowCloseSaveDialog = remember { mutableStateOf(false) }
    if (isShowCloseSaveDialog.value) {
        FFPostHogTool.notifyScreen("2in1Synthesis-editCancel-01")
        // Cancel only hides the dialog and keeps the edits; confirm hides it and leaves through
        // onClose.
        ConfirmationDialog(
            title = stringResource(R.string.galbum_2in1_edit_cancel_01),
            content = stringResource(R.string.galbum_2in1_edit_cancel_02),
            cancelText = stringResource(R.string.galbum_2in1_edit_cancel_10),
            confirmText = stringResource(R.string.galbum_2in1_edit_cancel_11),
            cancel = {
                FFPostHogTool.notifyButton("2in1Synthesis-editCancel-01-001")
                isShowCloseSaveDialog.value = false
            },
            confirm = {
                FFPostHogTool.notifyButton("2in1Synthesis-editCancel-01-002")
                isShowCloseSaveDialog.value = false
                onClose()
            }
        )
    }
    // A picked tile whose file is gone leaves the slots as they are and raises this dialog
    val isShowNotExistDialog = remember { mutableStateOf(false) }
    if (isShowNotExistDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.image_not_use_error_title),
            desc = stringResource(R.string.image_not_use_error_a_desc),
            confirm = stringResource(R.string.image_not_use_error_a_ok),
            onDismiss = { isShowNotExistDialog.value = false },
        )
    }
    //등록 불가 스낵바
    val isShowSnackbar = remember { mutableStateOf(false) }
    if (isShowSnackbar.value) {
        FFPostHogTool.notifyScreen("2in1Synthesis-edit-01snackbar")
        FFPostHogTool.notifyScreen("2in1Synthesis-error-01")
        postValue(stringResource(R.string.galbum_2in1_edit_cannot_reg_01))
        isShowSnackbar.value = false
    }

    val isShowSaveErrorDialog = remember { mutableStateOf(false) }
    // These three keys are the default texts of the save error dialog, and its onDismiss restores
    // them, so any other title set for one showing does not carry over to the next.
    val saveErrorTitleOther = stringResource(R.string.galbum_2in1_error_insufficient_title)
    val saveErrorDescOther = stringResource(R.string.galbum_2in1_error_insufficient_desc)
    val saveErrorConfirmOther = stringResource(R.string.galbum_2in1_error_insufficient_ok)
    // The title key is built by putting a side marker into the shared error title. The save's
    // report puts the L or R variant into the dialog when that side's picture fails.
    val saveErrorTitleL = stringResource(
        stringResource(R.string.galbum_2in1_error_title).replace("%s", "WORDINGAPP_GL_2IN1_L#")
    )
    val saveErrorTitleR = stringResource(
        stringResource(R.string.galbum_2in1_error_title).replace("%s", "WORDINGAPP_GL_2IN1_R#")
    )
    val saveErrorDescLR = stringResource(R.string.galbum_2in1_error_desc)
    val saveErrorConfirmLR = stringResource(R.string.galbum_2in1_error_ok)
    // The dialog state holds string keys rather than display text; stringResource resolves them
    // again when the dialog is shown.
    val saveErrorDialogTitle = remember { mutableStateOf(saveErrorTitleOther) }
    val saveErrorDialogDesc = remember { mutableStateOf(saveErrorDescOther) }
    val saveErrorDialogConfirm = remember { mutableStateOf(saveErrorConfirmOther) }
    // Shown either from the header when a chosen file no longer exists, which leaves the default
    // texts, or from twoInOneSaveAndReport, which receives these states and can swap in the L or R
    // texts.
    if (isShowSaveErrorDialog.value) {
        FFPostHogTool.notifyScreen("2in1Synthesis-synthesisError-dialog-01")
        ErrorDialog(
            title = stringResource(saveErrorDialogTitle.value),
            desc = stringResource(saveErrorDialogDesc.value),
            confirm = stringResource(saveErrorDialogConfirm.value),
            onDismiss = {
                FFPostHogTool.notifyButton("2in1Synthesis-synthesisError-dialog-01-001")
                isShowSaveErrorDialog.value = false
                saveErrorDialogTitle.value = saveErrorTitleOther
                saveErrorDialogDesc.value = saveErrorDescOther
                saveErrorDialogConfirm.value = saveErrorConfirmOther
            }
        )
    }

    //헤더 back, close
    val onBackOrClose =
        {
            if (selectedTopImageList.any { it != null }) {
                // Any filled slot counts as unsaved work, so even one picture leads to the
                // confirmation dialog instead of closing.
                isShowCloseSaveDialog.value = true
            } else {
                onClose()
            }
        }

    // Routes the system back gesture through the same check as the header back button.
    BackHandler(
        onBack = onBackOrClose
    )
    val toastMessage = stringResource(R.string.galbum_2in1_success_msg)
    // Cleared while a real swap is in flight and handed to EditingRow as its swap enable flag.
    val canExchangeClick = remember { mutableStateOf(true) }
    // Usage counters for swaps and per-side mirrors; they only increase here and are passed to the
    // save routine.
    val countSwapLR = remember { mutableIntStateOf(0) }
    val countMirrorL = remember { mutableIntStateOf(0) }
    val countMirrorR = remember { mutableIntStateOf(0) }
    // 프로그래스바 값
    val loading = remember { mutableStateOf(false) }
    // Holds the running save so the loading dialog's cancel action can stop it.
    var job = remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()
    if (loading.value) {
        FFPostHogTool.notifyScreen("2in1Synthesis-synthesisInProgress-01")
        // The first argument is the cancel action: it hides the dialog and cancels the save
        // coroutine.
        LoadDialogScreen({
            FFPostHogTool.notifyButton("2in1Synthesis-synthesisInProgress-01-001")
            loading.value = false
            job.value?.cancel()
        }, R.string.galbum_2in1_in_process_title)
    }

    // Restarts whenever loading flips; only the true case starts work.
    LaunchedEffect(loading.value) {
        if (loading.value) {
            // The save is launched in the remembered composition scope, not the effect's own
            // scope, so the effect restarting when loading turns false does not cancel it; only
            // the explicit cancel in the loading dialog or the composition leaving stops it.
            job.value = scope.launch {
                twoInOneSaveAndReport(
                    saveTwoInOneImage, selectedTopImageList, toastMessage, setDivider, onCloseUpdate,
                    saveErrorTitleL, saveErrorDescLR, saveErrorConfirmLR, saveErrorTitleR,
                    dividerColorRemember, dividerSizeRemember, dividerTypeRemember, errorHandling,
                    mirrorFlags, countSwapLR, countMirrorL, countMirrorR, loading,
                    isShowSaveErrorDialog, saveErrorDialogTitle, saveErrorDialogDesc, saveErrorDialogConfirm
                )
            }
        }
    }
    // view
    Column(
        modifier = Modifier.fillMaxSize().background(customScheme.getCustomScheme().colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Its onBackClick repeats onBackOrClose's check with an extra button notify before it.
        Header_03(
            number = HeaderEnum03.COMPLETE.number,
            canClickFinished = selectedTopImageList.all { it != null },
            onBackClick = {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-001")
                if (selectedTopImageList.any { it != null }) {
                    isShowCloseSaveDialog.value = true
                } else {
                    onClose()
                }
            },
            onclick = {
                FFPostHogTool.notifyButton("2in1Synthesis-edit-01-002")
                if (selectedTopImageList.all { it != null }) {
                    // Reached only when both slots are filled, so the non-null assertion holds; a
                    // missing file on either side shows the save error dialog with its current
                    // texts instead of starting the save.
                    if (selectedTopImageList.any { !File(it!!.gallery_path).exists() }) {
                        isShowSaveErrorDialog.value = true
                    } else {
                        // Setting loading both shows the progress dialog and triggers the
                        // LaunchedEffect that starts the save.
                        loading.value = true
                    }
                }
            }
        )
        val density = LocalDensity.current
        // Measured height of the slot boxes, used to size the divider overlay; it is 0dp until the
        // first layout pass reports a size.
        val imageHeight = remember {mutableStateOf(0.dp)}
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(start = horizontalPadding, top = horizontalPadding, end = horizontalPadding)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                selectedTopImageList.forEachIndexed() { index, galleryData ->
                    Column(
                        modifier = Modifier.weight(1f).height(itemHeight + 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Box width comes from fillMaxWidth, so with aspectRatio(0.75f) its height
                        // is width / 0.75, about itemHeight, leaving the extra 20dp of the column
                        // for the 8dp spacer and the 4dp indicator.
                        Box(modifier = Modifier.aspectRatio(0.75f).fillMaxWidth()
                            .background(customScheme.getCustomScheme().colorGray_2)
                            .clickable {
                                // Tapping a slot makes it the target and highlights the grid entry
                                // that equals its current picture; for an empty slot the
                                // comparison is against null, which clears every highlight
                                // whenever galleryList holds no nulls.
                                selectedImageIndex.intValue = index
                                val unSelectedImage =
                                    selectedTopImageList[selectedImageIndex.intValue]
                                // Example: if the tapped slot holds the entry at grid position 5,
                                // selectedStates[5] becomes true and every other index false.
                                selectedStates.indices.forEach { imageIndex ->
                                    selectedStates[imageIndex] =
                                        (galleryList.get(imageIndex) == unSelectedImage)
                                }
                            }.onGloballyPositioned { coordinates ->
                                imageHeight.value = density.run { coordinates.size.height.toDp() }
                            },
                            contentAlignment = Alignment.Center
                        ) {
                            if(galleryData != null)
                            {
                                // The state is not keyed to galleryData, so it carries over when
                                // the same slot gets a new picture; what it shows during a reload
                                // depends on what loadSelectedImage writes.
                                val bitmap = remember { mutableStateOf<Bitmap?>(null) }
                                // Relaunches when this slot's picture changes, cancelling a load
                                // still running for the previous one.
                                LaunchedEffect(galleryData) {
                                    launch {
                                        // After a swap, the first slot whose bitmap reloads swaps
                                        // the mirror flags with the images, clears changeSide and
                                        // re-enables the swap button. A newly placed picture starts
                                        // unmirrored.
                                        loadSelectedImage(
                                            getImageByGalleryPath, galleryData, bitmap, changeSide, mirrorFlags,
                                            canExchangeClick, changeImage, selectedImageIndex
                                        )
                                    }
                                }
                                val imageBitmap = bitmap.value
                                if (imageBitmap != null)
                                {
                                    // No image is drawn until the bitmap state is filled, so the
                                    // gray background shows while loading.
                                    Image(
                                        bitmap = imageBitmap.asImageBitmap(),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize()
                                            .graphicsLayer(scaleX = if (mirrorFlags.value[index]) -1f else 1f),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                            else {
                                // 빈 이미지일 경우 처리
                                Subtitle1Bold(
                                    text = when {
                                        // The empty slot that is the current target shows the
                                        // insertion variant of its text: slot 0 when the selection
                                        // is 0, slot 1 otherwise.
                                        index == 0 -> {
                                            if (selectedImageIndex.intValue == 0) stringResource(R.string.galbum_2in1_edit_top_02_insertion)
                                            else stringResource(R.string.galbum_2in1_edit_top_02)
                                        }
                                        else -> {
                                            if (selectedImageIndex.intValue == 0) stringResource(R.string.galbum_2in1_edit_top_03)
                                            else stringResource(R.string.galbum_2in1_edit_top_03_insertion)
                                        }
                                    },
                                    modifier = Modifier,
                                    color = customScheme.getCustomScheme().colorText_3
                                )
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        // A short bar under the slot marks the current target.
                        if(selectedImageIndex.intValue == index) {
                            Box(modifier = Modifier.width(40.dp).height(4.dp).clip(
                                RoundedCornerShape(10.dp)
                            ).background(customScheme.getCustomScheme().colorPrimary))
                        }
                    }
                }
            }

            // 경계선
            Box(modifier = Modifier.align(Alignment.TopCenter).height(imageHeight.value)) {
                // getLineImage turns the three divider settings into a drawable id; the callback
                // reports the settings joined as digits, for example color 2, size 1 and type 3
                // give "213".
                val imageResId = getLineImage(dividerColorRemember.value, dividerSizeRemember.value, dividerTypeRemember.value) {
                    errorHandling("${dividerColorRemember.value}${dividerSizeRemember.value}${dividerTypeRemember.value}")
                }
                Image(
                    bitmap = ImageBitmap.imageResource(imageResId),
                    contentDescription = null,
                    contentScale = ContentScale.FillHeight // 이미지 고정 비율 유지
                )
            }
        }

        val framesListState = rememberLazyGridState()
        Box(modifier = Modifier.fillMaxSize()) {
            // The bottom bar column is aligned over the lower 130dp of this box; the 75dp bottom
            // padding stops the grid before the bottom of it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.fillMaxWidth().padding(bottom = 75.dp)
                    .background(customScheme.getCustomScheme().colorGray_1),
                state = framesListState,
                contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding)
            ) {
                // One cell per gallery entry; topShowCollageItem builds the cell content from the
                // same slot list, highlights, target index and mirror flags the preview reads,
                // with the same 0.75 ratio as the slots.
                items(
                    galleryList.size,
                    itemContent = topShowCollageItem(
                        galleryList, 0.75f, scope, selectedTopImageList, selectedStates, selectedImageIndex,
                        changeImage, mirrorFlags, isShowNotExistDialog, getThumbnail
                    )
                )
            }
            // 스크롤바 추가, 스크롤 위치 매핑, 그리드 상단에 위치하도록 Box 사용
            CustomScrollbar(
                Modifier.align(Alignment.CenterEnd),
                framesListState
            )
            // 하단 버튼 바
            Column(modifier = Modifier.align(Alignment.BottomCenter).height(130.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // While editing, this strip shows the picker of the selected tab; each picker
                // writes the local divider state, which redraws the divider line right away.
                Box(modifier = Modifier.fillMaxWidth().background(inAppBrush).height(60.dp)) {
                    if (isEditing.value && isColorSelected.value) {
                        ColorSelectionRow(
                            { selectedColor -> dividerColorRemember.intValue = selectedColor },
                            dividerColorRemember.intValue
                        )
                    }
                    if (isEditing.value && isSizeSelected.value) {
                        SizeSelectionRow(
                            { selectedSize -> dividerSizeRemember.intValue = selectedSize },
                            dividerSizeRemember.intValue
                        )
                    }
                    if (isEditing.value && isTypeSelected.value) {
                        TypeSelectionRow(
                            { selectedType -> dividerTypeRemember.intValue = selectedType },
                            dividerTypeRemember.intValue
                        )
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().background(customScheme.getCustomScheme().colorBg_1)) {
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        if (!isEditing.value) {
                            // The three lambdas are swap, mirror and open editing; the last
                            // argument enables or disables the swap button.
                            EditingRow(
                                selectedTopImageList,
                                selectedImageIndex.intValue,
                                {
                                    countSwapLR.intValue++
                                    if (selectedTopImageList[0] == selectedTopImageList[1]) {
                                        mirrorFlags.value = listOf(mirrorFlags.value[1], mirrorFlags.value[0])
                                    } else {
                                        // Swap is disabled until the reload of a swapped slot
                                        // re-enables it, so taps cannot pile up while the bitmaps
                                        // change.
                                        canExchangeClick.value = false
                                        // The also idiom reads the old second slot, writes the old
                                        // first into slot 1, then stores the saved value in slot
                                        // 0: [A, B] becomes [B, A].
                                        selectedTopImageList[0] = selectedTopImageList[1].also {
                                            selectedTopImageList[1] = selectedTopImageList[0]
                                        }
                                        changeSide.value = true
                                        // The target index stays the same but now holds the other
                                        // picture, so the grid highlight moves with it; if slot 0
                                        // was A and is now B, B's grid entry is highlighted.
                                        val selectedImage = selectedTopImageList[selectedImageIndex.intValue]
                                        selectedStates.indices.forEach { imageIndex ->
                                            selectedStates[imageIndex] = (galleryList[imageIndex] == selectedImage)
                                        }
                                    }
                                },
                                {
                                    // Mirror taps are counted by side: target 0 counts as L, any
                                    // other as R.
                                    if (selectedImageIndex.intValue == 0) {
                                        countMirrorL.intValue++
                                    } else {
                                        countMirrorR.intValue++
                                    }
                                    // A new list is built and assigned because the stored list is
                                    // read-only, and replacing the value is what tells readers of
                                    // mirrorFlags to recompose; for example [false, false] with
                                    // target 1 becomes [false, true].
                                    val flags = mirrorFlags.value.toMutableList()
                                    flags[selectedImageIndex.intValue] = !flags[selectedImageIndex.intValue]
                                    mirrorFlags.value = flags
                                },
                                { isEditing.value = true },
                                canExchangeClick.value
                            )
                        } else {
                            // Leaving editing keeps the chosen divider values and the current tab;
                            // each tab handler sets its own flag and clears the other two.
                            EditingOptionsRow(
                                isColorSelected.value,
                                isSizeSelected.value,
                                isTypeSelected.value,
                                { isEditing.value = false },
                                {
                                    isColorSelected.value = true
                                    isSizeSelected.value = false
                                    isTypeSelected.value = false
                                },
                                {
                                    isColorSelected.value = false
                                    isSizeSelected.value = true
                                    isTypeSelected.value = false
                                },
                                {
                                    isColorSelected.value = false
                                    isSizeSelected.value = false
                                    isTypeSelected.value = true
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
