/*
 * Runs the Bluetooth LE link to one camera. connect opens the GATT client, and gattCallback reacts
 * to connection, discovery, read, write, descriptor and change events. After discovery, startSetup
 * fills a step queue that nextStep starts one operation at a time, each GATT completion starting
 * the next. runningSteps decides whether a completed read or write moves the queue on or only sets
 * getResult or setResult for callers working outside it. Every read or notified value passes
 * through store and decode into chValues and the ch* fields.
 */
package com.elsadex.SDK.BleSDK

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.elsadex.SDK.SDKConst.CALLBACK_NOTIFY
import com.elsadex.SDK.SDKConst.Callback
import com.elsadex.SDK.SDKConst.SDK_ConnectionState
import com.elsadex.SDK.SDKConst.SDK_FileInformation
import com.elsadex.SDK.SDKConst.SDK_FilePartialData
import com.elsadex.SDK.SDKConst.SDK_LogSetting
import com.elsadex.SDK.SDKConst.SDK_Notify
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One camera connection over BluetoothGatt. connect runs the setup (bonding or pairing key,
 * connected device name and application information, camera name, serial, identification number,
 * Wi-Fi passphrase and firmware version) one GATT operation at a time and ends in READY, or in
 * PAIRING_FAILED when the camera refuses the pairing. BleComm polls mState, getResult and
 * setResult; notifications update the ch* caches and are passed to notifyCallback.
 */
@Suppress("DEPRECATION")
class BTCamera {
    /**
     * PAIRING is set only by the bonding and pairing-key steps; a disconnection while in PAIRING
     * becomes PAIRING_FAILED, any other becomes NOT_CONNECTED.
     */
    enum class ServiceState {
        NOT_CONNECTED,
        CONNECTING,
        PAIRING,
        PAIRING_FAILED,
        READY
    }

    /**
     * Volatile because the GATT callbacks and the bond receiver change it while callers read it
     * from other threads.
     */
    @Volatile var mState = ServiceState.NOT_CONNECTED
    /**
     * Kept from connect so the bond receiver is registered and unregistered on the same context.
     */
    var mContext: Context? = null
    var mBluetoothDevice: BluetoothDevice? = null
    var mBluetoothGatt: BluetoothGatt? = null
    var notifyCallback: Callback<SDK_Notify>? = null
    var connectionStateCallback: Callback<SDK_ConnectionState>? = null
    /**
     * Minimum firmware version per product name, looked up by chProductName in getSupportFlag.
     */
    var fwSupportVersionList: HashMap<String, Double> = HashMap()
    /**
     * Sent to the camera during setup only when its bytes number 1 to 30.
     */
    var deviceName: String = ""
    var localName: String = ""
    /**
     * Written to CH_PARINGKEY during setup only in pairing mode and only when not empty.
     */
    var byPairingKey: ByteArray = ByteArray(0)
    var shortSerialNumber: String = ""
    var wakeupMode: Int = 0
    /**
     * Sent as the first byte of the application information, so only its low 8 bits reach the
     * camera.
     */
    var application: UInt = 0u
    /**
     * Sent as two little-endian bytes after application, so only its low 16 bits reach the camera;
     * e.g. 0x0102 is sent as 0x02, 0x01.
     */
    var applicationVersion: UInt = 0u
    /**
     * When true, setup bonds the phone with the camera first, unless the device is already bonded.
     */
    var securityRequired: Boolean = false
    /** True once the phone's bonding (SMP pairing) with the camera has succeeded. */
    var smpPermission: Boolean = false
    /**
     * Copied into every SDK_ConnectionState given to connectionStateCallback.
     */
    var handle: ULong = 0UL

    /** Set when a read (getResult) or write (setResult) issued through BleComm completes. */
    @Volatile var getResult = false
    @Volatile var setResult = false
    /**
     * Becomes true only after requestSecondNotify(true) has written every descriptor; cleared on
     * each request and on disconnection.
     */
    @Volatile var isSecondNotifyRegister = false

    /**
     * The ch* fields hold the last decoded value of their characteristic, set by store from reads
     * and from notifications.
     */
    var chAPState: UShort = 0u
    var chFWUpdateState: UShort = 0u
    var chLocationSyncSetting: UShort = 0u
    var chLocationSyncCycle: UShort = 0u
    var chCameraSSIDString: String = ""
    var chProductName: String = ""
    var chCameraSerialNumber: String = ""
    var chCameraWifiPassphrase: String = ""
    var chFirmwareVersion: String = ""
    /**
     * The raw bytes of CH_CONNECTED_DEVICEID, copied without decoding.
     */
    var chConnectedDeviceIdentification: ByteArray = ByteArray(0)

    /**
     * Set by setPairingMode and never cleared in this class; it adds the pairing-key step to
     * setup.
     */
    private var isPairingMode = false
    /**
     * Remembered from the last disconnect call, so the disconnection callback knows whether to
     * close the GATT client.
     */
    private var closeOnDisconnect = false
    /**
     * Decoded values keyed by upper-case UUID string; concurrent because the GATT callbacks write
     * it while getChValue reads it.
     */
    private val chValues = ConcurrentHashMap<String, Any>()

    /** GATT allows one operation at a time: each step starts one and returns false if it could not. */
    private val pendingSteps = ArrayDeque<() -> Boolean>()
    /**
     * Run once when the queue empties, then cleared so it can't run a second time.
     */
    private var onStepsDone: (() -> Unit)? = null
    /**
     * While true, read, write and descriptor completions move the queue on instead of setting
     * getResult or setResult.
     */
    @Volatile private var runningSteps = false

    /** Characteristics the camera notifies; the value is the SDK_Notify code passed on. */
    private val notifyCodes = linkedMapOf(
        UUIDList.CH_DATE_SYNC_STATE to CALLBACK_NOTIFY.DATE_SYNC_STATE,
        UUIDList.CH_LOCATION_SYNC_STATE to CALLBACK_NOTIFY.LOCATION_SYNC_STATE,
        UUIDList.CH_LOCATION_SYNC_SETTING to CALLBACK_NOTIFY.LOCATION_SYNC_SETTING,
        UUIDList.CH_LOCATION_SYNC_CYCLE to CALLBACK_NOTIFY.LOCATION_SYNC_CYCLE,
        UUIDList.CH_AP_STATE to CALLBACK_NOTIFY.AP_STATE,
        UUIDList.CH_FWUPDATE_STATE to CALLBACK_NOTIFY.FWUPDATE_STATE,
        UUIDList.CH_SSID to CALLBACK_NOTIFY.CAMERA_SSID_NAME_STRING
    )

    /**
     * decode reads these as a little-endian 16-bit value from the first two bytes.
     */
    private val uShortCharacteristics = setOf(
        UUIDList.CH_WAKEUPMODE, UUIDList.CH_BLE_PROTOCOL_VERSION, UUIDList.CH_MOVIE_BUTTON,
        UUIDList.CH_CONNECTED_DEVICEDISCONNECTEDREASON, UUIDList.CH_SETTING_RESERVATION_AFTER_SHOOTING,
        UUIDList.CH_LOCATION_SYNC_SETTING, UUIDList.CH_LOCATION_SYNC_CYCLE, UUIDList.CH_AP_STATE,
        UUIDList.CH_TRANSFER_STATE, UUIDList.CH_DATE_SYNC_STATE, UUIDList.CH_LOCATION_SYNC_STATE,
        UUIDList.CH_FWUPDATE_STATE, UUIDList.CH_LOG_TRANSFER_STATE, UUIDList.CH_BACKUP_STATE,
        UUIDList.CH_RESTORE_STATE, UUIDList.CH_CARD_STATE, UUIDList.CH_STATE_ERROR_DETAILS,
        UUIDList.CH_ORG_APPEARANCE
    )
    /**
     * decode reads these as a little-endian 32-bit value from the first four bytes.
     */
    private val uIntCharacteristics = setOf(
        UUIDList.CH_STARTUP_VALUE, UUIDList.CH_FILE_NUMBER, UUIDList.CH_FILE_PARTIAL_SIZE,
        UUIDList.CH_CONNECTED_DEVICEID
    )
    /**
     * decode reads the first byte: non-zero is true, and empty data is false.
     */
    private val booleanCharacteristics = setOf(
        UUIDList.CH_IMAGE_TRANSFER_SETTING, UUIDList.CH_IMAGE_RESIZE_SETTING
    )

    /**
     * Bond broadcasts are system-wide. BOND_BONDED resumes the setup queue at its next step.
     * BOND_NONE ends in PAIRING_FAILED without moving the queue on.
     */
    private val bondReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            // Broadcasts about other devices are dropped.
            if (device?.address != mBluetoothDevice?.address) return
            // Intermediate states such as BOND_BONDING fall through with nothing done.
            when (intent?.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                BluetoothDevice.BOND_BONDED -> {
                    smpPermission = true
                    unregisterBondReceiver()
                    // The createBond step returned true and left the queue waiting, so the bond
                    // result is what continues it.
                    nextStep()
                }
                BluetoothDevice.BOND_NONE -> {
                    unregisterBondReceiver()
                    mState = ServiceState.PAIRING_FAILED
                }
            }
        }
    }
    /**
     * Keeps the receiver from being registered twice, or unregistered when it isn't registered.
     */
    private var bondReceiverRegistered = false

    /**
     * Must be called before services are discovered, since startSetup reads the flag only then.
     */
    fun setPairingMode() {
        isPairingMode = true
    }

    /**
     * Returns the GATT client, or null when connectGatt failed, in which case the state goes back
     * to NOT_CONNECTED. Setup goes on asynchronously from onConnectionStateChange; autoConnect is
     * false, so this is one direct connection attempt.
     */
    fun connect(device: BluetoothDevice, context: Context): BluetoothGatt? {
        mBluetoothDevice = device
        mContext = context
        mState = ServiceState.CONNECTING
        // TRANSPORT_LE makes dual-mode devices use LE.
        mBluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        if (mBluetoothGatt == null) mState = ServiceState.NOT_CONNECTED
        return mBluetoothGatt
    }

    /**
     * Disconnects the link; with close the GATT client is also closed once the disconnection has
     * been reported.
     */
    fun disconnect(close: Boolean) {
        closeOnDisconnect = close
        // Unregistered first, so a bond result arriving during teardown can't change the state.
        unregisterBondReceiver()
        val gatt = mBluetoothGatt ?: return
        // In these states there is no link to tear down, so the client is closed at once if asked.
        // Otherwise the close waits for STATE_DISCONNECTED in gattCallback.
        if (mState == ServiceState.NOT_CONNECTED || mState == ServiceState.PAIRING_FAILED) {
            if (close) {
                gatt.close()
                mBluetoothGatt = null
            }
        } else {
            gatt.disconnect()
        }
    }

    /**
     * True when the camera is READY and its firmware is at least the version listed for its product
     * name; a product missing from fwSupportVersionList is supported.
     */
    fun getSupportFlag(): Boolean {
        if (mState != ServiceState.READY) return false
        val supportVersion = fwSupportVersionList[chProductName] ?: return true
        // A version that isn't a plain number counts as unsupported; e.g. "1.20" parses to 1.2,
        // which passes when 1.1 is listed for the product.
        val version = chFirmwareVersion.trim().toDoubleOrNull() ?: return false
        return version >= supportVersion
    }

    /**
     * The first discovered service that has the characteristic; null before discovery or when no
     * service has it.
     */
    fun getServiceUUIDForCharacteristic(characteristicUUID: String): String? =
        findCharacteristic(characteristicUUID)?.service?.uuid?.toString()

    /**
     * For reads outside setup: getResult is cleared here, and onCharacteristicRead sets it only
     * while runningSteps is false. Returns false when the characteristic isn't found or the stack
     * refused the read.
     */
    fun requestReadCharacteristic(characteristicUUID: String): Boolean {
        val characteristic = findCharacteristic(characteristicUUID) ?: return false
        getResult = false
        return mBluetoothGatt?.readCharacteristic(characteristic) == true
    }

    /**
     * The caller sets the characteristic's value first; setResult is cleared here and set by
     * onCharacteristicWrite.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        setResult = false
        return mBluetoothGatt?.writeCharacteristic(characteristic) == true
    }

    /**
     * Keys are stored upper-case, so a lower-case UUID string finds the same entry; null until the
     * value has been read or notified.
     */
    fun getChValue(characteristicUUID: String): Any? = chValues[characteristicUUID.uppercase()]

    /**
     * Turns the camera's notifications on (or off); isSecondNotifyRegister follows once every
     * descriptor has been written.
     */
    fun requestSecondNotify(enable: Boolean) {
        isSecondNotifyRegister = false
        // Each descriptor write is one step, continued by onDescriptorWrite; a characteristic the
        // camera lacks is skipped because its step returns false. Any queue still pending is
        // replaced.
        runSteps(notifyCodes.keys.map { uuid -> { enableNotification(uuid, enable) } }) {
            isSecondNotifyRegister = enable
        }
    }

    /**
     * UUID.fromString throws on a malformed string.
     */
    private fun findCharacteristic(characteristicUUID: String): BluetoothGattCharacteristic? {
        val uuid = UUID.fromString(characteristicUUID)
        return mBluetoothGatt?.services?.firstNotNullOfOrNull { it.getCharacteristic(uuid) }
    }

    /**
     * Turns on local delivery, then writes the client configuration descriptor so the camera
     * starts sending. Indication is chosen when the characteristic supports it. Returns false,
     * skipping the step, when any part is missing or refused.
     */
    private fun enableNotification(characteristicUUID: String, enable: Boolean): Boolean {
        val gatt = mBluetoothGatt ?: return false
        val characteristic = findCharacteristic(characteristicUUID) ?: return false
        if (!gatt.setCharacteristicNotification(characteristic, enable)) return false
        val descriptor = characteristic.getDescriptor(UUID.fromString(UUIDList.CLIENT_CH_CONFIG)) ?: return false
        descriptor.value = when {
            !enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0 ->
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
        return gatt.writeDescriptor(descriptor)
    }

    /**
     * Step helpers, together with readValue below: true means the operation was handed to the
     * stack and its callback will call nextStep; false makes nextStep go on to the following step.
     */
    private fun writeValue(characteristicUUID: String, value: ByteArray): Boolean {
        val characteristic = findCharacteristic(characteristicUUID) ?: return false
        characteristic.value = value
        return mBluetoothGatt?.writeCharacteristic(characteristic) == true
    }

    private fun readValue(characteristicUUID: String): Boolean {
        val characteristic = findCharacteristic(characteristicUUID) ?: return false
        return mBluetoothGatt?.readCharacteristic(characteristic) == true
    }

    /**
     * Replaces any queue still pending, dropping its onDone, then starts the first step on the
     * calling thread.
     */
    private fun runSteps(steps: List<() -> Boolean>, onDone: () -> Unit) {
        synchronized(pendingSteps) {
            pendingSteps.clear()
            pendingSteps.addAll(steps)
            onStepsDone = onDone
            runningSteps = true
        }
        nextStep()
    }

    /** Starts the next step that could be started; runs onStepsDone when none is left. */
    private fun nextStep() {
        // Loops past steps that could not start, so a failing step never stalls the queue. Returns
        // once a step has started, leaving its GATT callback to call again. E.g. with [read A
        // refused, read B started], A is skipped and B's onCharacteristicRead resumes the queue.
        while (true) {
            val step = synchronized(pendingSteps) { pendingSteps.removeFirstOrNull() }
            if (step == null) {
                // onStepsDone is taken and cleared under the lock, so only one caller gets it; it
                // then runs outside the lock.
                val done = synchronized(pendingSteps) {
                    runningSteps = false
                    onStepsDone.also { onStepsDone = null }
                }
                done?.invoke()
                return
            }
            if (step()) return
        }
    }

    /**
     * Built after service discovery. The bonding step comes first and is continued by bondReceiver
     * rather than by a GATT callback.
     */
    private fun startSetup() {
        val steps = mutableListOf<() -> Boolean>()
        val device = mBluetoothDevice
        // A device that is already bonded skips createBond and counts as permitted at once.
        if (securityRequired && device != null && device.bondState != BluetoothDevice.BOND_BONDED) {
            steps += {
                mState = ServiceState.PAIRING
                registerBondReceiver()
                device.createBond()
            }
        } else if (securityRequired) {
            smpPermission = true
        }
        if (isPairingMode && byPairingKey.isNotEmpty()) {
            steps += {
                mState = ServiceState.PAIRING
                writeValue(UUIDList.CH_PARINGKEY, byPairingKey)
            }
        }
        val name = deviceName.toByteArray()
        // Only names of 1 to 30 bytes are sent; e.g. a 35-byte name drops this step rather than
        // being cut short.
        if (name.isNotEmpty() && name.size < 31) {
            steps += { writeValue(UUIDList.CH_CONNECTED_DEVICENAME, name) }
        }
        // Three bytes: application, then the low and high bytes of applicationVersion; e.g.
        // application 1 and version 0x0203 give 01 03 02.
        steps += {
            val version = applicationVersion.toInt()
            writeValue(
                UUIDList.CH_CONNECTED_APPLICATION_INFORMATION,
                byteArrayOf(application.toByte(), (version and 0xff).toByte(), (version shr 8 and 0xff).toByte())
            )
        }
        // These reads fill chProductName, chCameraSerialNumber, chConnectedDeviceIdentification,
        // chCameraWifiPassphrase and chFirmwareVersion through store.
        steps += { readValue(UUIDList.CH_ORG_BT_DEVICE_NAME) }
        steps += { readValue(UUIDList.CH_ORG_BT_SERIALNUMBER) }
        steps += { readValue(UUIDList.CH_CONNECTED_DEVICEID) }
        steps += { readValue(UUIDList.CH_WIFI_PASSPHRASE) }
        steps += { readValue(UUIDList.CH_ORG_FIRMWARE_REVISION) }
        // PAIRING_FAILED from a refused pairing key is kept; any other end, including steps that
        // couldn't start, becomes READY.
        runSteps(steps) {
            if (mState != ServiceState.PAIRING_FAILED) mState = ServiceState.READY
        }
    }

    private fun registerBondReceiver() {
        if (!bondReceiverRegistered) {
            mContext?.registerReceiver(bondReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            bondReceiverRegistered = true
        }
    }

    /**
     * The flag is cleared first, so a second call does nothing, and any exception from
     * unregistering is ignored.
     */
    private fun unregisterBondReceiver() {
        if (bondReceiverRegistered) {
            bondReceiverRegistered = false
            try {
                mContext?.unregisterReceiver(bondReceiver)
            } catch (_: Exception) {
            }
        }
    }

    /** Decodes a characteristic value (little-endian) into the type BleApi hands out for it. */
    private fun decode(characteristicUUID: String, data: ByteArray): Any {
        // Missing bytes read as zero, so short data still decodes; e.g. [0x34] gives 0x0034.
        fun uShortAt(i: Int) = ((data.getOrElse(i) { 0 }.toInt() and 0xff) or
                ((data.getOrElse(i + 1) { 0 }.toInt() and 0xff) shl 8)).toUShort()
        // E.g. 01 02 00 00 gives 0x0201.
        fun uIntAt(i: Int) = ((data.getOrElse(i) { 0 }.toInt() and 0xff) or
                ((data.getOrElse(i + 1) { 0 }.toInt() and 0xff) shl 8) or
                ((data.getOrElse(i + 2) { 0 }.toInt() and 0xff) shl 16) or
                ((data.getOrElse(i + 3) { 0 }.toInt() and 0xff) shl 24)).toUInt()
        // Trailing NUL padding is dropped.
        fun text(bytes: ByteArray) = String(bytes, Charsets.UTF_8).trimEnd('\u0000')
        return when (characteristicUUID) {
            in uShortCharacteristics -> uShortAt(0)
            in uIntCharacteristics -> uIntAt(0)
            in booleanCharacteristics -> data.getOrElse(0) { 0 }.toInt() != 0
            UUIDList.CH_LOGGING_SETTING -> {
                // Thirteen flags, one byte each, with zero meaning false; missing bytes are false.
                val b = BooleanArray(13) { data.getOrElse(it) { 0 }.toInt() != 0 }
                SDK_LogSetting(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12])
            }
            // The name is in the first 40 bytes with NUL padding trimmed, and the size is the
            // 32-bit value at byte 40.
            UUIDList.CH_FILE_INFORMATION -> SDK_FileInformation(text(data.copyOfRange(0, minOf(40, data.size))), uIntAt(40))
            // A 2-byte value at 0, a 4-byte size at 2, data from byte 6 and a 2-byte value after
            // the data. The end is capped at two bytes before the buffer's end and is never before
            // 6; e.g. 20 bytes with size 12 give data 6..17 and the last value at 18.
            UUIDList.CH_FILE_PARTIAL_DATA -> {
                val size = uIntAt(2)
                val end = minOf(6 + size.toInt(), maxOf(6, data.size - 2))
                SDK_FilePartialData(uShortAt(0), size, data.copyOfRange(minOf(6, data.size), maxOf(minOf(6, data.size), end)), uShortAt(end))
            }
            else -> text(data)
        }
    }

    /** Keeps a read or notified value for getChValue and the ch* caches. */
    private fun store(characteristic: BluetoothGattCharacteristic): String {
        // Upper-cased, so the same key is used whatever case the stack reports the UUID in.
        val uuid = characteristic.uuid.toString().uppercase()
        // A null value decodes as empty data.
        val data = characteristic.value ?: ByteArray(0)
        val value = decode(uuid, data)
        chValues[uuid] = value
        when (uuid) {
            // Each cast matches the type decode returns for that UUID.
            UUIDList.CH_AP_STATE -> chAPState = value as UShort
            UUIDList.CH_FWUPDATE_STATE -> chFWUpdateState = value as UShort
            UUIDList.CH_LOCATION_SYNC_SETTING -> chLocationSyncSetting = value as UShort
            UUIDList.CH_LOCATION_SYNC_CYCLE -> chLocationSyncCycle = value as UShort
            UUIDList.CH_SSID -> chCameraSSIDString = value as String
            UUIDList.CH_ORG_BT_DEVICE_NAME -> chProductName = value as String
            UUIDList.CH_ORG_BT_SERIALNUMBER -> chCameraSerialNumber = value as String
            UUIDList.CH_WIFI_PASSPHRASE -> chCameraWifiPassphrase = value as String
            UUIDList.CH_ORG_FIRMWARE_REVISION -> chFirmwareVersion = value as String
            UUIDList.CH_CONNECTED_DEVICEID -> chConnectedDeviceIdentification = data.copyOf()
        }
        return uuid
    }

    /**
     * Each completion feeds either the step queue or the getResult and setResult flags, depending
     * on runningSteps.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Characteristics can't be found until discovery finishes, so setup starts
                    // from onServicesDiscovered.
                    mState = ServiceState.CONNECTING
                    gatt.discoverServices()
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    unregisterBondReceiver()
                    // A drop during bonding or during the pairing-key write counts as a failed
                    // pairing.
                    mState = if (mState == ServiceState.PAIRING) ServiceState.PAIRING_FAILED else ServiceState.NOT_CONNECTED
                    isSecondNotifyRegister = false
                    if (closeOnDisconnect) {
                        gatt.close()
                        mBluetoothGatt = null
                    }
                }
            }
            // Reported for every state change, including after the client has been closed.
            connectionStateCallback?.value = SDK_ConnectionState(newState, handle)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                startSetup()
            } else {
                // A failed discovery tears the link down; the disconnection callback then sets
                // NOT_CONNECTED.
                gatt.disconnect()
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) store(characteristic)
            // A failed read still moves the queue on, and the cached value stays as it was.
            if (runningSteps) nextStep() else getResult = status == BluetoothGatt.GATT_SUCCESS
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (runningSteps) {
                // Only a failed pairing-key write stops the rest of setup; other failed writes
                // just move on.
                if (status != BluetoothGatt.GATT_SUCCESS &&
                    characteristic.uuid.toString().equals(UUIDList.CH_PARINGKEY, ignoreCase = true)) {
                    // The camera refused the pairing key
                    synchronized(pendingSteps) { pendingSteps.clear() }
                    mState = ServiceState.PAIRING_FAILED
                }
                // With the queue cleared, this runs onStepsDone, which keeps PAIRING_FAILED.
                nextStep()
            } else {
                setResult = status == BluetoothGatt.GATT_SUCCESS
            }
        }

        // Descriptor writes are only issued as steps, so there is no result flag to set.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (runningSteps) nextStep()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val uuid = store(characteristic)
            // Values not in notifyCodes are still stored but are not passed on.
            val code = notifyCodes[uuid] ?: return
            notifyCallback?.value = SDK_Notify(code.value, this@BTCamera)
        }
    }
}
