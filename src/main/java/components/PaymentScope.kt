package components

import javax.inject.Scope

/**
 * One payment screen: objects of this scope are shared by everything that screen's injector makes.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PaymentScope
