/*
 * A typed string wrapper for a model's type, which only its companion factory can create.
 */
package org.pelterex.connect.azure

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ModelType private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ModelType>(::ModelType)
}
