/*
 * Countries cannot be instantiated; it only groups the nested Adapter, which keeps three private
 * Long-to-Long column adapters and exposes none of them.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.countries

import app.cash.sqldelight.ColumnAdapter

class Countries private constructor() {
    public class Adapter(
        private val populationAdapter: ColumnAdapter<Long, Long>,
        private val first_dosesAdapter: ColumnAdapter<Long, Long>,
        private val fully_vaccinatedAdapter: ColumnAdapter<Long, Long>,
    )
}
