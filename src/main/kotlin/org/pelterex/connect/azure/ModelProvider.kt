/*
 * A typed string wrapper for a model's provider name, which only its companion factory can create.
 */
package org.pelterex.connect.azure

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ModelProvider private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ModelProvider>(::ModelProvider)
}
