// Stands in for the camera on the other end of Bluetooth LE, which can't be had here. It plays the
// camera's side through Robolectric's Bluetooth shadows: it advertises (a scan result with the
// camera's service UUID, name and pairing key), serves the GATT characteristics the app reads,
// keeps what the app writes, answers its firmware update request, and sends the notifications a
// camera sends (date sync, location sync, AP state, firmware update state). A camera that needs
// security pairing advertises the security service instead and bonds with the phone: it plays the
// passkey the user confirms (or not) on both sides, and the phone's list of bonded devices.
package camera

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothLeScanner

/**
 * One camera. [start] makes the phone's Bluetooth adapter enabled and puts the camera's
 * advertisement where the app's scan finds it. When the app connects, the camera answers after
 * [answerDelayMs] unless [answers] is false (a camera that never answers). A camera with
 * [securityRequired] bonds with the phone once connected: the phone then shows the passkey
 * ([passkeyShown]) until the user answers on both sides ([confirmPasskey]).
 */
class CameraStandIn(
    val shortSerial: String = "5A21",
    val modelName: String = "X-HALF",
    val productName: String = "X-HALF",
    val serialNumber: String = "95A21003",
    val firmwareVersion: String = "1.10",
    val yNumber: String = "Y0012345",
    val connectedDeviceId: Int = 0x0000_0001,
    val pairingKey: ByteArray = byteArrayOf(0x12, 0x34, 0x56, 0x78),
    val ssid: String = "X-HALF-5A21",
    val passphrase: String = "camerapass",
    val address: String = "F0:1D:2C:3B:4A:59",
    /** The camera's location sync setting (AAB609C4): 1 on, 0 off. */
    val locationSyncSetting: Int = 0,
    var answers: Boolean = true,
    val answerDelayMs: Long = 100,
    val securityRequired: Boolean = false,
) {
    /**
     * Unlike Android, which runs GATT callbacks on a binder thread of its own, notify calls the
     * app's onCharacteristicChanged at once, on the thread that calls askDateSync, askLocation,
     * apState or firmwareUpdateState.
     */
    lateinit var device: BluetoothDevice
        private set

    /** The GATT client of the app's latest connection, once there is one. */
    @Volatile var gatt: BluetoothGatt? = null
        private set

    private val characteristics = linkedMapOf<String, BluetoothGattCharacteristic>()

    /** The firmware update state the camera answers a firmware update request with (0x01: ready for the file). */
    @Volatile var firmwareAnswer = 0x01

    /** True while the phone shows the passkey of the bonding the app asked for. */
    @Volatile var passkeyShown = false
        private set
    @Volatile private var bonded = false

    fun start() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(advertisedName)
        // a new phone has bonded with nothing
        shadowOf(adapter).setBondedDevices(emptySet())
        // the app may still hold the device object of an earlier test's scan: every one reaches the running camera
        running = this
        shadowOf(device).setGattConnectionInterceptor(
            ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { running?.onConnect(it) }
        )
        // The adapter is new in each test, but the app may still scan with an earlier test's
        // scanner: every scanner hears this camera, and the advertisement of an earlier stand-in goes
        scanners += shadowOf(adapter.bluetoothLeScanner)
        // The signal strength is a fixed -50 for every scan result, where a real scan reports the
        // strength it measured for each advertisement it hears.
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime())
        scanners.forEach { scanner ->
            (ShadowBluetoothLeScanner::class.java.getDeclaredField("scanResults").apply { isAccessible = true }
                .get(scanner) as MutableSet<*>).clear()
            scanner.addScanResult(result)
        }
    }

    /** The bytes last written by the app to a characteristic, or null. */
    fun written(uuid: String): ByteArray? = characteristics[uuid.uppercase()]?.value?.takeIf { uuid.uppercase() in writes }

    /** The camera asks the phone for the date and time. */
    fun askDateSync() = notify(DATE_SYNC_STATE, uShort(1))

    /** The camera asks the phone for its location. */
    fun askLocation() = notify(LOCATION_SYNC_STATE, uShort(1))

    /** The camera reports its Wi-Fi access point state (0 not launched, 1 launched, 2 launching). */
    fun apState(state: Int) = notify(AP_STATE, uShort(state))

    /** The camera reports its firmware update state. */
    fun firmwareUpdateState(state: Int) = notify(FWUPDATE_STATE, uShort(state))

    /** The user removes the camera from the phone's Bluetooth settings: the phone forgets the bonding. */
    fun forgetOnPhone() {
        bonded = false
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(emptySet())
        // The bond state falls to none with no ACTION_BOND_STATE_CHANGED broadcast, whereas
        // Android sends one when a bonding is removed. A receiver of the app therefore learns of
        // it only when it next reads the bond state.
        gatt?.let { shadowOf(it.device).setBondState(BluetoothDevice.BOND_NONE) }
    }

    /** The camera drops the link. */
    fun disconnect() {
        gatt?.let { shadowOf(it).notifyDisconnection(address) }
    }

    private val writes = mutableSetOf<String>()

    private fun notify(uuid: String, value: ByteArray) {
        val gatt = gatt ?: return
        val characteristic = characteristics.getValue(uuid)
        characteristic.value = value
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, value)
    }

    private fun onConnect(gatt: BluetoothGatt) {
        this.gatt = gatt
        // the device object the app connects with (it may be one of an earlier test's scan) bonds
        // as this camera does: a bonding the app asks for waits for the passkey
        shadowOf(gatt.device).setBondState(if (bonded) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
        shadowOf(gatt.device).setCreatedBond(securityRequired)
        shadowOf(gatt).setGattCallback(Answering(shadowOf(gatt).gattCallback))
        characteristics.clear()
        writes.clear()
        services().forEach { service ->
            shadowOf(gatt).addDiscoverableService(service)
            service.characteristics.forEach { ch ->
                characteristics[ch.uuid.toString().uppercase()] = ch
                if (ch.properties and PROPERTY_NOTIFY != 0) shadowOf(gatt).allowCharacteristicNotification(ch)
                if (ch.properties and PROPERTY_WRITE != 0) writes += ch.uuid.toString().uppercase()
            }
        }
        if (!answers) return
        // connectGatt has not returned yet: the camera answers a moment later, from its own side
        Thread {
            Thread.sleep(answerDelayMs)
            if (answers) shadowOf(gatt).notifyConnection(address)
        }.start()
    }

    /** Passes every event on to the app's callback; a firmware update request the app wrote is answered a moment later. */
    private inner class Answering(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            app.onServicesDiscovered(gatt, status)
            // the app asked for a bonding (createBond): the passkey waits for the user
            if (securityRequired && !bonded && gatt.device.bondState == BluetoothDevice.BOND_BONDED) passkeyShown = true
        }
        @Deprecated("as the app's")
        override fun onCharacteristicRead(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) = app.onCharacteristicRead(gatt, ch, status)
        override fun onCharacteristicRead(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, ch, value, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(gatt, d, status)
        @Deprecated("as the app's")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic) = app.onCharacteristicChanged(gatt, ch)
        override fun onCharacteristicChanged(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray) =
            app.onCharacteristicChanged(gatt, ch, value)
        override fun onCharacteristicWrite(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            app.onCharacteristicWrite(gatt, ch, status)
            if (ch.uuid.toString().equals(FIRMWARE_REQUEST, ignoreCase = true)) {
                Thread { Thread.sleep(answerDelayMs); firmwareUpdateState(firmwareAnswer) }.start()
            }
        }
    }

    /** The user confirms the passkey on the phone and the camera, or not: the bonding ends as the system reports it. */
    fun confirmPasskey(confirmed: Boolean) {
        passkeyShown = false
        bonded = confirmed
        val device = gatt!!.device
        val state = if (confirmed) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE
        shadowOf(device).setBondState(state)
        if (confirmed) shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        // Android's bond state broadcast also carries EXTRA_PREVIOUS_BOND_STATE, but this one
        // leaves it out, so a receiver that reads it gets the default it passes to getIntExtra.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
        )
    }

    private val advertisedName get() = if (securityRequired) modelName else shortSerial + modelName

    private fun services(): List<BluetoothGattService> = listOf(
        service(GENERIC_ACCESS, DEVICE_NAME to productName.toByteArray()),
        service(DEVICE_INFORMATION, SERIAL_NUMBER to serialNumber.toByteArray(), FIRMWARE_REVISION to firmwareVersion.toByteArray()),
        service(
            CONNECTED_DEVICE_INFORMATION,
            CONNECTED_DEVICE_ID to ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(connectedDeviceId).array(),
            CONNECTED_DEVICE_NAME to null, CONNECTED_APPLICATION_INFORMATION to null, PAIRING_KEY to null,
        ),
        service(
            CAMERA_INFORMATION,
            WIFI_PASSPHRASE to passphrase.toByteArray(), SSID to ssid.toByteArray(),
            MAC_ADDRESS to address.toByteArray(), Y_NUMBER to yNumber.toByteArray(),
        ),
        service(CURRENT_TIME, UTC_TIMEZONE to null, DATE_SYNC_STATE to uShort(0)),
        service(
            CAMERA_CONTROL,
            FUNCTION_LAUNCH_REQUEST to null, AP_STATE to uShort(0), LOCATION_SYNC_STATE to uShort(0),
            LOCATION_SYNC_CYCLE to uShort(0), FWUPDATE_STATE to uShort(0), FIRMWARE_REQUEST to null,
        ),
        service(CURRENT_LOCATION, LOCATION_AND_SPEED to null, LOCATION_SYNC_SETTING to uShort(locationSyncSetting)),
    )

    /** A value of null makes a write-only characteristic; the notified ones get a CCC descriptor. */
    private fun service(uuid: String, vararg chs: Pair<String, ByteArray?>) =
        BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            chs.forEach { (chUuid, value) ->
                val notifies = chUuid in NOTIFIED
                val properties = (if (value != null) PROPERTY_READ else 0) or
                        (if (value == null || chUuid in WRITABLE) PROPERTY_WRITE else 0) or
                        (if (notifies) PROPERTY_NOTIFY else 0)
                val ch = BluetoothGattCharacteristic(UUID.fromString(chUuid), properties, PERMISSION_READ or PERMISSION_WRITE)
                ch.value = value ?: ByteArray(0)
                if (notifies) ch.addDescriptor(BluetoothGattDescriptor(UUID.fromString(CLIENT_CONFIG), PERMISSION_READ or PERMISSION_WRITE))
                addCharacteristic(ch)
            }
        }

    /**
     * Flags, the complete 128-bit service UUID list, the complete local name, manufacturer data: a
     * flag byte and the pairing key; a camera that needs security pairing and waits to pair sends
     * the flag byte alone (bit 0 clear: no serial number follows).
     */
    private fun advertisement(): ByteArray {
        val out = ByteArrayOutputStream()
        fun field(type: Int, data: ByteArray) {
            out.write(data.size + 1); out.write(type); out.write(data)
        }
        field(0x01, byteArrayOf(0x06))
        val uuid = UUID.fromString(if (securityRequired) SECURITY else FILE_TRANSFER)
        field(0x07, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array())
        field(0x09, advertisedName.toByteArray())
        // company id, then the flag byte (bit 1: a pairing key follows) and the key
        field(0xFF, byteArrayOf(0xD8.toByte(), 0x04) + if (securityRequired) byteArrayOf(0x00) else byteArrayOf(0x02) + pairingKey)
        return out.toByteArray()
    }

    private fun uShort(v: Int) = byteArrayOf((v and 0xff).toByte(), (v shr 8 and 0xff).toByte())

    companion object {
        @Volatile private var running: CameraStandIn? = null
        private val scanners = mutableSetOf<ShadowBluetoothLeScanner>()

        const val FILE_TRANSFER = "462426E1-D712-4A28-BE62-61A786DAA866"
        const val SECURITY = "CC74BD26-4ABB-4911-AE72-9CD93109A772"
        const val GENERIC_ACCESS = "00001800-0000-1000-8000-00805F9B34FB"
        const val DEVICE_INFORMATION = "0000180A-0000-1000-8000-00805F9B34FB"
        const val CAMERA_INFORMATION = "117C4142-EDD4-4C77-8696-DD18EEBB770A"
        const val CURRENT_TIME = "E872B11F-D526-4AE1-9BB4-89A99D48FA59"
        const val CAMERA_CONTROL = "6514EB81-4E8F-458D-AA2A-E691336CDFAC"
        const val CURRENT_LOCATION = "3B46EC2B-48BA-41FD-B1B8-ED860B60D22B"
        const val CONNECTED_DEVICE_INFORMATION = "91F1DE68-DFF6-466E-8B65-FF13B0F16FB8"

        const val DEVICE_NAME = "00002A00-0000-1000-8000-00805F9B34FB"
        const val SERIAL_NUMBER = "00002A25-0000-1000-8000-00805F9B34FB"
        const val FIRMWARE_REVISION = "00002A26-0000-1000-8000-00805F9B34FB"
        const val CONNECTED_DEVICE_ID = "F557D96B-8284-4667-8793-B971C1DECA2A"
        const val CONNECTED_DEVICE_NAME = "85B9163E-62D1-49FF-A6F5-054B4630D4A1"
        const val CONNECTED_APPLICATION_INFORMATION = "8B5ECF55-FC6B-40D0-B4C1-76F64E5453C7"
        const val PAIRING_KEY = "ABA356EB-9633-4E60-B73F-F52516DBD671"
        const val WIFI_PASSPHRASE = "E809256A-915C-4967-92E8-53B7D4CAD213"
        const val SSID = "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4"
        const val Y_NUMBER = "27870478-94A9-4345-849B-EFA3BF37887F"
        const val MAC_ADDRESS = "49A12959-DFAA-4EB2-89CE-62548AD948F3"
        const val UTC_TIMEZONE = "C52EDBCE-1FE2-4ECC-9483-907E6592BE9E"
        const val DATE_SYNC_STATE = "F9150137-5D40-4801-A8DC-F7FC5B01DA50"
        const val FUNCTION_LAUNCH_REQUEST = "600655E6-3637-42F1-8FB2-44EFC5C63B13"
        const val AP_STATE = "A68E3F66-0FCC-4395-8D4C-AA980B5877FA"
        const val LOCATION_SYNC_STATE = "AD06C7B7-F41A-46F4-A29A-712055319122"
        const val LOCATION_SYNC_CYCLE = "C95D91AE-B247-4D6D-8661-7DD5D6A0F85B"
        const val FWUPDATE_STATE = "049EC406-EF75-4205-A390-08FE209C51F0"
        const val FIRMWARE_REQUEST = "B1307521-7AC5-4199-AAEE-9D094781CE69"
        const val LOCATION_AND_SPEED = "0F36EC14-29E5-411A-A1B6-64EE8383F090"
        const val LOCATION_SYNC_SETTING = "AAB609C4-94DD-4D89-BC60-665D5090B828"
        const val CLIENT_CONFIG = "00002902-0000-1000-8000-00805F9B34FB"

        private val NOTIFIED = setOf(
            DATE_SYNC_STATE, LOCATION_SYNC_STATE, LOCATION_SYNC_SETTING, LOCATION_SYNC_CYCLE, AP_STATE,
            FWUPDATE_STATE, SSID,
        )
        private val WRITABLE = setOf(LOCATION_SYNC_CYCLE, LOCATION_SYNC_SETTING)
    }
}
