package com.elsadex.x_half.shared.datalayer.sources.webservices

/**
 * Web service client held by the Repository. The servers the app talks to are reached through the
 * managers (firmware, print and gift), so this client carries no calls of its own.
 */
class ApiClient
