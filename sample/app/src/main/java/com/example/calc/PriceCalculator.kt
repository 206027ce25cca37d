/*
 * Price 2.0, quantity 3 and tax rate 0.1 give 2.0 × 3 × 1.1, about 6.6.
 */
package com.example.calc

class PriceCalculator(private val taxRate: Double) {

    fun totalWithTax(price: Double, quantity: Int): Double {
        return price * quantity * (1 + taxRate)
    }

    private fun round(value: Double): Double = Math.round(value * 100) / 100.0
}
