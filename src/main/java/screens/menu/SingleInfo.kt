package screens.menu

/**
 * Mutable holder with defaults for every field, so it can be built empty and filled later; latLon
 * is separate from latitude and longitude, and the class never syncs them.
 */
data class SingleInfo(
    var filmSimulation: String = "",
    var rating: Int  = 0,
    var date: String = "", // 촬영 날짜
    var time: String = "", // 촬영 시간
    var pixelDensityDensitySize: String = "", // 총 용량
    var pixelDensity: String = "", // 해상도
    var pixelDensitySize: String = "", // 단일 사진의 용량
    var shutterSpeed: String = "",
    var aperture: String = "",
    var iSOSensitivity: String = "", // ISO 감도
    var exposureCompensation: String = "", // 노출 보정
    var videoFrameRate: String = "", // 프레임 레이트
    var bitRate: String = "", // 비트레이트
    var latLon: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
