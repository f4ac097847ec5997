// Stands in for com.google.relay.compose.ColumnScopeInstanceImpl (Relay runtime), which is not
// served from Maven Central: a ColumnScope whose weight/align/alignBy are Compose foundation's own
// column scope implementation.
package com.google.relay.compose

import androidx.compose.foundation.layout.ColumnScope

object ColumnScopeInstanceImpl : ColumnScope by (
    Class.forName("androidx.compose.foundation.layout.ColumnScopeInstance")
        .getField("INSTANCE").get(null) as ColumnScope
    )
