/*
 * Passes the IoT Kotshi adapter factory to ConnectMoshi as one shared object.
 */
package org.pelterex.connect.amazon.iot

import org.pelterex.connect.ConnectMoshi

object IotMoshi : ConnectMoshi(KotshiIotJsonAdapterFactory)
