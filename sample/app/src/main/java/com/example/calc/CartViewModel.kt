/*
 * Keeps item names, duplicates included; addItem returns how many are held.
 */
package com.example.calc

import androidx.lifecycle.ViewModel

class CartViewModel : ViewModel() {
    private val items = mutableListOf<String>()

    fun addItem(name: String): Int {
        items += name
        return items.size
    }
}
