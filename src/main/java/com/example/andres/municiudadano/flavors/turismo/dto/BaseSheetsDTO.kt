/*
 * Holds a sheet range response: its major dimension, range, and rows of string cells.
 */
package com.example.andres.municiudadano.flavors.turismo.dto

data class BaseSheetsDTO(val majorDimension: String, val range: String, val values: List<List<String>>)
