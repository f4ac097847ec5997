/*
 * Query holder built on a SqlDriver and a Countries.Adapter; it declares no queries and adds
 * nothing to the inherited TransacterImpl.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.countries

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class CountriesQueries(
    driver: SqlDriver,
    private val CountriesAdapter: Countries.Adapter,
) : TransacterImpl(driver)
