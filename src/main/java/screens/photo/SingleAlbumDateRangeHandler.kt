/*
 * Stateless no-op callback that takes a flag, start and end date strings and seven more flags, and
 * uses none of them.
 */
package screens.photo

internal object SingleAlbumDateRangeHandler : (Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(flag0: Boolean, startDate: String, endDate: String, flag1: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean, flag5: Boolean, flag6: Boolean, flag7: Boolean) {
        // Default no-op callback.
    }
}
