package com.belvarix.carwash

import com.belvarix.carwash.progress.CarwashPurchaseProgressFragment

abstract class CarwashPurchaseFragmentBuilder {
    abstract fun carwashPurchaseProgressFragment(): CarwashPurchaseProgressFragment
}
