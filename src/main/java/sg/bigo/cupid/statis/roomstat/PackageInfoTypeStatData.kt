package sg.bigo.cupid.statis.roomstat

/**
 * The package facts a common stat event carries (sent as one JSON string under "Package_Type").
 */
class PackageInfoTypeStatData {
    private val values: MutableMap<String, String> = LinkedHashMap()

    fun getMap(): MutableMap<String, String> = values
}
