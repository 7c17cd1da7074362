/*
 * One shared JSON mapper that joins this service's generated adapters with the core Amazon
 * adapters.
 */
package org.pelterex.connect.amazon.cloudwatch

import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory

object CloudWatchMoshi : ConnectMoshi(KotshiCloudWatchJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)
