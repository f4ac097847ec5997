/*
 * Holds the UUID strings a Bluetooth LE layer uses to name GATT services, characteristics and one
 * descriptor, as compile-time String constants on a companion object. Most custom 128-bit UUIDs
 * sit in runs, each opened by a SERVICE_ constant and followed by CH_ constants. That layout is
 * the only link between a service and its characteristics, because no code here pairs them. The
 * last entries are Bluetooth SIG assigned numbers placed into the standard base UUID. The values
 * are plain strings, so callers parse them, for example with java.util.UUID.fromString, before
 * matching GATT objects.
 */
package com.elsadex.SDK.BleSDK

/**
 * Only the companion object carries data: the constants are read as UUIDList.NAME, and an instance
 * adds nothing. As internal const val they are inlined wherever they are used and stay invisible
 * outside the module.
 */
internal class UUIDList {
    companion object {

        internal const val SERVICE_FF_MOUNTED_LENS_INFORMATION = "15CA59FE-620C-464D-A987-223FAB660CDE"
        internal const val CH_LENSFIRMWAREVERSION = "621A98D8-6314-4C3E-A683-EEA1D6166606"
        internal const val CH_LENSPRODUCTNAME = "68887A7A-10A7-4A4A-AADD-6F9DB1ABAA0E"

        internal const val SERVICE_FF_CAMERA_INFORMATION = "117C4142-EDD4-4C77-8696-DD18EEBB770A"
        internal const val CH_AP_LAUNCH_REQUEST = "FB15C357-364F-49D3-B5C5-1E32C0DED038"
        internal const val CH_DATE_TIME = "B9BFD37F-CCAD-4D36-A1EE-018E792B3EDF"
        internal const val CH_PRODUCTNAME = "F398C909-9C5F-4865-B83A-7D0A35EACCBC"
        internal const val CH_FIRMWAREVERSION = "417CF7FF-54E3-442F-B77F-76E228252211"
        internal const val CH_SERIALNUMBER = "D3F67AF3-161B-45EE-BD20-2AEA80DA92DE"
        internal const val CH_TRANSFER_STATE = "BD17BA04-B76B-4892-A545-B73BA1F74DAE"
        internal const val CH_TRANSFER_INDEX = "051DD980-DF9D-4472-A2E1-35811DD24EE1"
        internal const val CH_WIFI_PASSPHRASE = "E809256A-915C-4967-92E8-53B7D4CAD213"
        internal const val CH_LOG_TRANSFER_REQUEST = "2674F0B0-F909-4E73-8656-338E9C74457F"
        internal const val CH_LOG_TRANSFER_STATE = "2F6CB772-1D69-448E-8819-FE6B5C20B094"


        internal const val SERVICE_FF_CAMERA_STATE = "4C0020FE-F3B6-40DE-ACC9-77D129067B14"
        internal const val CH_CARD_STATE = "34D8C8DE-E2A9-43FF-822C-7D945DD8D8E1"

        internal const val SERVICE_FF_CURRENT_TIME = "E872B11F-D526-4AE1-9BB4-89A99D48FA59"
        internal const val CH_UTC_TIMEZONE = "C52EDBCE-1FE2-4ECC-9483-907E6592BE9E"
        internal const val CH_DATE_SYNC_STATE = "F9150137-5D40-4801-A8DC-F7FC5B01DA50"

        internal const val SERVICE_FF_FILE_TRANSFER_RE = "CC74BD26-4ABB-4911-AE72-9CD93109A772"
        internal const val CH_FILE_TRANSACTION_RESULT = "68052E8A-FB91-404F-8847-0EB4BE24308C"

        /**
         * CH_FILE_TRANSACTION_STATE sits between SERVICE_FF_FILE_TRANSFER_RE and
         * SERVICE_FF_FILE_TRANSFER, so the layout does not show which of the two services exposes
         * it.
         */
        internal const val CH_FILE_TRANSACTION_STATE = "2E27ED9F-5506-41CD-BA48-DAC06669AD95"
        internal const val SERVICE_FF_FILE_TRANSFER = "462426E1-D712-4A28-BE62-61A786DAA866"
        internal const val CH_FILE_NUMBER = "E3FBBFCF-F326-4B0F-82CF-B00AE1B107A2"
        internal const val CH_FILE_PARTIAL_DATA = "AC0C799A-FA6C-4DF5-BBC5-BB95CCE7E6EA"
        internal const val CH_FILE_INFORMATION = "C922AC69-9480-4348-8F4B-9EE29BC30D1D"
        internal const val CH_FILE_PARTIAL_SIZE = "7F3400FE-17E7-4B80-8A0E-81B0343C1B49"

        /**
         * No service constant opens this entry, so this class records no owning service for it.
         */
        internal const val CH_CAMERA_Y_NUMBER = "27870478-94A9-4345-849B-EFA3BF37887F"

        /**
         * No CH_ constant follows this service UUID in its run.
         */
        internal const val SERVICE_FF_CAMERA_SETTING = "4E941240-D01D-46B9-A5EA-67636806830B"

        internal const val SERVICE_FF_CAMERA_CONTROL = "6514EB81-4E8F-458D-AA2A-E691336CDFAC"
        internal const val CH_FUNCTION_LAUNCH_REQUEST = "600655E6-3637-42F1-8FB2-44EFC5C63B13"
        internal const val CH_SHOOTING_REQUEST = "7FCF49C6-4FF0-4777-A03D-1A79166AF7A8"
        internal const val CH_BACKUP_REQUEST = "F14E7A88-6F57-4872-A69B-B47EF3295C9B"
        internal const val CH_BACKUP_STATE = "11438C83-CFB0-4511-841B-759E0D2321C8"
        internal const val CH_POWER_OFF_REQUEST = "43070F6C-51E0-4887-86A7-5F762BDA5791"
        internal const val CH_STATE_ERROR_DETAILS = "1587B102-0B6D-4B63-9226-66FCC6D17387"
        internal const val CH_AP_STATE = "A68E3F66-0FCC-4395-8D4C-AA980B5877FA"
        internal const val CH_MOVIE_BUTTON = "CAE8C738-4BB6-4605-98C1-58331C87F3B6"
        internal const val CH_MOVIE_REC_REQUEST = "861442AB-B94E-4935-90D9-41E291D91374"

        /**
         * These two location-sync characteristics come before SERVICE_FF_CURRENT_LOCATION rather
         * than after it, which breaks the service-then-characteristics layout.
         */
        internal const val CH_LOCATION_SYNC_STATE = "AD06C7B7-F41A-46F4-A29A-712055319122"
        internal const val CH_LOCATION_SYNC_CYCLE = "C95D91AE-B247-4D6D-8661-7DD5D6A0F85B"

        internal const val SERVICE_FF_CURRENT_LOCATION = "3B46EC2B-48BA-41FD-B1B8-ED860B60D22B"
        internal const val CH_LOCATIONANDSPEED = "0F36EC14-29E5-411A-A1B6-64EE8383F090"
        internal const val CH_LOCATION_SYNC_SETTING = "AAB609C4-94DD-4D89-BC60-665D5090B828"

        internal const val SERVICE_FF_CONNECTED_DEVICE_INFORMATION = "91F1DE68-DFF6-466E-8B65-FF13B0F16FB8"
        internal const val CH_CONNECTED_DEVICEID = "F557D96B-8284-4667-8793-B971C1DECA2A"
        internal const val CH_CONNECTED_DEVICENAME = "85B9163E-62D1-49FF-A6F5-054B4630D4A1"
        internal const val CH_CONNECTED_ERROR_STATE = "763514E8-C627-4B9E-B7E8-89074AD3CCC7"
        internal const val CH_CONNECTED_DEVICERECEIVESTATE = "A80BE3F8-8BCB-4ADD-A725-170B7A53ADC9"
        internal const val CH_CONNECTED_APPLICATION_INFORMATION = "8B5ECF55-FC6B-40D0-B4C1-76F64E5453C7"
        internal const val CH_CONNECTED_DIVICE_BLE_PROTOCOL_VERSION = "EB4166B0-9CCA-445E-A4E4-75B3817FD57A"
        internal const val CH_CONNECTED_DEVICEDISCONNECTEDREASON = "7EDE1988-B27E-43FC-80F4-6FEC994F0552"
        internal const val CH_BLE_PROTOCOL_VERSION = "389363E4-712E-4CF2-A72E-BFCF7FB6ADC1"

        /**
         * No service constant appears from here to CH_MAC_ADDRESS, so none of these
         * characteristics has a recorded service.
         */
        internal const val CH_FWUPDATE_REQUEST = "B1307521-7AC5-4199-AAEE-9D094781CE69"
        internal const val CH_FWUPDATE_STATE = "049EC406-EF75-4205-A390-08FE209C51F0"
        internal const val CH_LOGGING_SETTING = "75823784-FBB7-4B71-ABAE-CD9A34072E3C"
        internal const val CH_WAKEUPMODE = "9C72C205-5740-4F17-9949-0D3FADF2F67A"

        internal const val CH_PAIRING_SMARTDEVICE_NUM = "8814441B-1D7B-4046-891D-D8F80864CC8E"
        internal const val CH_PARINGKEY = "ABA356EB-9633-4E60-B73F-F52516DBD671"
        internal const val CH_SETTING_RESERVATION_AFTER_SHOOTING = "BD45F887-A6BE-4CB7-8565-390DF38BF5BF"
        internal const val CH_SSID = "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4"
        internal const val CH_STARTUP_VALUE = "4BF16F6D-7264-4E76-B0D2-52CDE16D2C7D"
        internal const val CH_RESTORE_REQUEST = "F1897EB9-A9AA-40F0-8CE6-2FA7915BC459"
        internal const val CH_RESTORE_STATE = "4B3A413C-230F-42BC-B3ED-B1DB2EADEE82"
        internal const val CH_MAC_ADDRESS = "49A12959-DFAA-4EB2-89CE-62548AD948F3"

        /**
         * Standard Bluetooth SIG UUIDs: each is a 16-bit assigned number placed into the base UUID
         * 0000xxxx-0000-1000-8000-00805F9B34FB. For example, 0x2A05 is Service Changed and 0x2A00
         * is Device Name.
         */
        internal const val CH_ORG_SERVICE_CHANGED = "00002A05-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_BT_DEVICE_NAME = "00002A00-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_APPEARANCE = "00002A01-0000-1000-8000-00805F9B34FB"

        /**
         * Standard Device Information characteristics 0x2A24 to 0x2A29: model number, serial
         * number, firmware, hardware and software revision, and manufacturer name. The standard
         * places them under service 0x180A, which is SERVICE_DEVICE_INFORMATION below.
         */
        internal const val CH_ORG_MODEL_NUMBER = "00002A24-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_BT_SERIALNUMBER = "00002A25-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_FIRMWARE_REVISION = "00002A26-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_HARDWARE_REVISION = "00002A27-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_SOFTWARE_REVISION = "00002A28-0000-1000-8000-00805F9B34FB"
        internal const val CH_ORG_BT_MANUFACTURE_NAME = "00002A29-0000-1000-8000-00805F9B34FB"
        /**
         * A custom 128-bit service UUID that differs from the standard SERVICE_DEVICE_INFORMATION,
         * so matching one never matches the other.
         */
        internal const val SERVICE_DEVICE_INFORMATION_EMU = "F24E2B80-03B5-49CD-A2F7-F633B940CEA0"

        internal const val CH_IMAGE_TRANSFER_SETTING = "CAEDB497-83BF-482C-91EF-91CF6F1216FF"
        internal const val CH_IMAGE_RESIZE_SETTING = "82A9F452-C5CE-4EF5-8203-3FC9A47F8171"

        /**
         * These four use lowercase hex while the rest use uppercase. UUID.fromString accepts both,
         * and UUID.toString always yields lowercase, so compare parsed UUIDs or ignore case rather
         * than using plain String equality.
         */
        internal const val SERVICE_GENERIC_ATTRIBUTE = "00001801-0000-1000-8000-00805f9b34fb"
        internal const val SERVICE_GENERIC_ACCESS = "00001800-0000-1000-8000-00805f9b34fb"
        /**
         * Client Characteristic Configuration descriptor (0x2902): a client writes it on a
         * characteristic to switch notifications or indications on or off.
         */
        internal const val CLIENT_CH_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"
        internal const val SERVICE_DEVICE_INFORMATION = "0000180A-0000-1000-8000-00805F9B34FB"

    }
}
